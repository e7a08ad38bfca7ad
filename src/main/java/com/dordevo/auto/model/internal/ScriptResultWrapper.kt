/*
 * Pairs a script result with its timing and the uid and version code of the script that ran.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptResult

/**
 * If endTime is omitted it equals startTime, giving zero duration; the uid and version code
 * default to an empty string and -1.
 */
data class ScriptResultWrapper(
    val scriptResult: ScriptResult,
    val startTime: Long,
    val endTime: Long = startTime,
    val executedScriptUid: String = "",
    val executedScriptVersionCode: Int = -1,
)
