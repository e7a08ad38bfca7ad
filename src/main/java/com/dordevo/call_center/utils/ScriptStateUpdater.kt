package com.dordevo.call_center.utils

import com.dordevo.auto.ScriptExport

/**
 * Updates the script state when the script export changes.
 */
fun onScriptMessage(scriptExport: ScriptExport?) {
    if (scriptExport != null) {
        mutableScriptState.value = ReadyState()
    } else {
        val value = scriptState.value
        val state = ReadyState()
        // With no export, only a current code of 30 or more becomes unavailable.
        if (value.code >= 30) {
            mutableScriptState.value = ScriptUnavailableState
        }
    }
}

/** [onScriptMessage] as the collector of the script's export (ScriptExportsCollector). */
class ScriptStateUpdater : suspend (Any?) -> Unit {
    override suspend fun invoke(scriptExport: Any?) = onScriptMessage(scriptExport as ScriptExport?)
}
