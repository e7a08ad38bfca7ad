/*
 * Writes one key-value pair into the preferences DataStore that the params' config selects, using
 * the storage module of the current runtime. The work runs inside subSync and yields a success
 * flag paired with a message. That flag then decides whether the returned Ship carries a failure
 * state. A full storage file or an unsupported value type returns false with a message and writes
 * nothing.
 */
package com.dordevo.auto.runtime.model.action

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.StoragePutParams
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.subSync

class StoragePutAction<T : Any>(params: StoragePutParams<T>) : Action<StoragePutParams<T>, Ship<Pair<Boolean, String>>>(params) {

    override fun perform(): Ship<Pair<Boolean, String>> {
        val currentRuntime = runtimeManager.currentRuntime
        val module = currentRuntime.getModule(StorageModule.KEY)
        val result = currentRuntime.subSync {
            val key = params.key
            val value = params.value
            val maxSize = params.config.maxSize
            // A null maxSize skips the capacity check. Otherwise the file's current length is
            // compared with maxSize.byte(), so a file exactly at the limit is already refused.
            if (maxSize != null && params.config.file.length() >= maxSize.byte()) {
                false to "已达到储存容量上限，请先清理空间后再储存新的数据"
            } else {
                // The value's runtime type picks the typed preferences key, so an Int is stored
                // under an Int-typed key named by key.
                when (value) {
                    is String -> {
                        module.dataStore(params.config).edit {
                            it[stringPreferencesKey(key)] = value
                        }
                        true to ""
                    }

                    is Boolean -> {
                        module.dataStore(params.config).edit {
                            it[booleanPreferencesKey(key)] = value
                        }
                        true to ""
                    }

                    is Int -> {
                        module.dataStore(params.config).edit {
                            it[intPreferencesKey(key)] = value
                        }
                        true to ""
                    }

                    is Double -> {
                        module.dataStore(params.config).edit {
                            it[doublePreferencesKey(key)] = value
                        }
                        true to ""
                    }

                    else -> false to "Storage不支持储存类型为:" + params.value!!::class.java.name + "的数据"
                }
            }
        }
        // On failure the pair is still returned as value, so its message can be read there as well
        // as from State.Failure.
        return if (result.first) Ship(value = result) else Ship(state = State.Failure(result.second), value = result)
    }
}
