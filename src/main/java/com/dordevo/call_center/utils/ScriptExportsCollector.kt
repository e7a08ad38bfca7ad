/*
 * Wraps the script exports StateFlow from MelodyClient in MappedFlow and hands each value to a
 * ScriptStateUpdater, cancelling unfinished handling when a newer value arrives.
 */
package com.dordevo.call_center.utils

import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptExport
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

object ScriptExportsCollector {

    suspend fun collect() {
        val scriptExports: StateFlow<Map<String, ScriptExport>> = MelodyClient.State.scriptExports
        MappedFlow(scriptExports, 0).collectLatest(ScriptStateUpdater())
    }

}
