/*
 * Lists the key names in the storage module's preferences DataStore for the params' config, read
 * within the current runtime's subSync block and returned as the Ship's value.
 */
package com.dordevo.auto.runtime.model.action

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.StorageParams
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.subSync
import kotlinx.coroutines.flow.first

class StorageGetKeysAction(params: StorageParams) :
    Action<StorageParams, Ship<List<String>>>(params) {

    override fun perform(): Ship<List<String>> {
        val currentRuntime = runtimeManager.currentRuntime
        return Ship(
            value = currentRuntime.subSync {
                val prefs =
                    currentRuntime.getModule<StorageModule>(StorageModule.KEY)
                        .dataStore(params.config)
                // Names come from the current snapshot of the data flow; an empty store gives an
                // empty list.
                prefs.data.first().asMap().keys.map { it.name }
            }
        )
    }
}
