/*
 * Reads one value from the storage module's preferences DataStore for the params' config, inside
 * the current runtime's subSync block. The requested class picks which typed preferences key is
 * built from the key name, and the Ship carries a found flag paired with the value.
 */
package com.dordevo.auto.runtime.model.action

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.StorageGetParams
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.subSync
import kotlinx.coroutines.flow.first

class StorageGetAction<T : Any>(params: StorageGetParams<T>) :
    Action<StorageGetParams<T>, Ship<Pair<Boolean, T?>>>(params) {

    override fun perform(): Ship<Pair<Boolean, T?>> {
        val currentRuntime = runtimeManager.currentRuntime
        val module =
            currentRuntime.getModule<StorageModule>(StorageModule.KEY)

        val result = currentRuntime.subSync {
            // Unsupported types are not read and yield null
            when (params.type.kotlin) {
                // first() takes the current snapshot of the stored preferences before the typed
                // key is looked up in it.
                String::class -> module.dataStore(params.config).data.first()[stringPreferencesKey(params.key)]
                Boolean::class -> module.dataStore(params.config).data.first()[booleanPreferencesKey(params.key)]
                Int::class -> module.dataStore(params.config).data.first()[intPreferencesKey(params.key)]
                Double::class -> module.dataStore(params.config).data.first()[doublePreferencesKey(params.key)]
                else -> null
            }
        }

        // Found only when a value came back: e.g. a Float request, or a key with no stored entry,
        // gives false paired with null.
        val data = (result != null) to (result as? T)
        // A miss still returns the pair, but with a failure state whose message names the key.
        return if (data.first) Ship(value = data) else Ship(State.Failure(message = "key:${params.key}没有对应的value"), value = data)
    }
}
