/*
 * Maps a stored record to the public ScriptTaskRecord, rebuilding its ScriptTask from the saved
 * fields.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord

internal fun ScriptTaskRecordInternal.asExternal(): ScriptTaskRecord {
    val scriptTask = ScriptTask(scriptTaskId, desc, scriptTaskConfigInternal.asExternal(), scriptData).apply {
        // Always reports the Final phase, with endTime passed for both times.
        phaseInfoProvider = {
            ScriptTask.PhaseInfo(ScriptTask.Phase.Final, endTime, endTime)
        }
    }

    // serverId, executedScriptServerId, sampleServerId and isDebug are not carried over.
    return ScriptTaskRecord(
        scriptTask,
        executedScriptUid,
        executedScriptVersionCode,
        resultCode,
        resultMessage,
        startTime,
        endTime
    )
}
