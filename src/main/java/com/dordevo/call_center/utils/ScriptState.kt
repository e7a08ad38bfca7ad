package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The call-centre script's state. Codes below 30 have not been ready yet; hint is the main
 * screen's prompt, null when none is needed.
 */
sealed class ScriptState(val code: Int, val hint: String?)

/** Not started since the app began. */
object ScriptNotStartedState : ScriptState(0, "脚本未运行，点击运行")

/** The script runs and has published its export. */
class ReadyState : ScriptState(30, null) {
    override fun toString(): String = "ReadyState"
}

/** The script was ready and has stopped. */
object ScriptUnavailableState : ScriptState(40, "脚本已停止，点击重新运行")

val mutableScriptState = MutableStateFlow<ScriptState>(ScriptNotStartedState)

val scriptState: StateFlow<ScriptState> = mutableScriptState.asStateFlow()
