/*
 * Copies every entry of the storage module's preferences DataStore for the params' config into a
 * map keyed by plain key names, within the current runtime's subSync block, and returns it as the
 * Ship's value.
 */
package com.dordevo.auto.runtime.model.action

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.StorageParams
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.subSync
import kotlinx.coroutines.flow.first

class StorageGetEntriesAction(params: StorageParams) :
    Action<StorageParams, Ship<Map<String, Any?>>>(params) {

    override fun perform(): Ship<Map<String, Any?>> {
        val currentRuntime = runtimeManager.currentRuntime
        return Ship(
            value = currentRuntime.subSync {
                val prefs = currentRuntime.getModule<StorageModule>(StorageModule.KEY).dataStore(params.config)
                val result = mutableMapOf<String, Any?>()

                // asMap() holds typed keys; only their names are kept, so each value stays as
                // whatever type was stored.
                prefs.data.first().asMap().forEach { (key, value) ->
                    result[key.name] = value
                }
                result
            }
        )
    }
}
