/*
 * Declares the ways a script run can start: from a uid, a task, raw script data, or script data
 * run as a subtask. Each one returns a LaunchResult wrapping a ScriptExportInternal.
 */
package com.dordevo.auto.core.executor

import com.dordevo.auto.LaunchResult
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.MCloseable
import com.dordevo.auto.runtime.ScriptExportInternal

interface ScriptExecutorInternal : MCloseable {
    /**
     * Every launch method defaults to LaunchConfigInternal(), which means no debug and no forced
     * stop.
     */
    suspend fun launchScript(
        scriptUid: String, launchConfigInternal: LaunchConfigInternal = LaunchConfigInternal()
    ): LaunchResult<ScriptExportInternal>

    suspend fun launchScriptWithTask(
        scriptTaskInternal: ScriptTaskInternal,
        launchConfigInternal: LaunchConfigInternal = LaunchConfigInternal()
    ): LaunchResult<ScriptExportInternal>

    suspend fun launchScriptWithData(
        scriptData: ScriptData, launchConfigInternal: LaunchConfigInternal = LaunchConfigInternal()
    ): LaunchResult<ScriptExportInternal>

    /**
     * Like launchScriptWithData, but it also takes the id of a parent run.
     */
    suspend fun launchScriptWithSubtask(
        scriptData: ScriptData,
        parentId: Int,
        launchConfigInternal: LaunchConfigInternal = LaunchConfigInternal()
    ): LaunchResult<ScriptExportInternal>

}
