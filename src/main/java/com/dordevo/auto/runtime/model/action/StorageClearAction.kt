/*
 * Clears the DataStore chosen by params.config for the current runtime.
 */
package com.dordevo.auto.runtime.model.action

import androidx.datastore.preferences.core.edit
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.StorageParams
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.subSync

/**
 * Removes every entry of the DataStore selected by params.config.
 */
class StorageClearAction(params: StorageParams) : Action<StorageParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        val currentRuntime = runtimeManager.currentRuntime
        // edit suspends while perform does not, so the clearing runs through the runtime's
        // subSync. The success below is returned only after that call comes back.
        currentRuntime.subSync {
            currentRuntime.getModule(StorageModule.KEY).dataStore(params.config).edit { it.clear() }
        }
        return Ship(value = true)
    }
}
