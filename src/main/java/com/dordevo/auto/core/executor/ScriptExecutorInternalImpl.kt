/*
 * Launches scripts by resolving a ScriptData and a launch mode, asking runtimeManager to create a
 * runtime, running it and returning its scriptExport. Three of the four launch methods switch into
 * executorScope's context with withContext, which makes their work children of the scope's job.
 * close waits on those children and then cancels the scope. Task launches first take script data
 * from the task itself or from the sample repository.
 */
package com.dordevo.auto.core.executor

import com.dordevo.auto.LaunchResult
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.data.Repos
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.ScriptExportInternal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

class ScriptExecutorInternalImpl : ScriptExecutorInternal {

    /**
     * Every withContext below passes this scope's context, so its job becomes the parent that
     * close later joins and cancels.
     */
    private val executorScope: CoroutineScope = CoroutineScope(MelodyClientInternal.mDispatcher)

    override suspend fun close() {
        // Children are joined before cancelling so that launches already running can finish;
        // cancelling first would abort them mid-run.
        executorScope.coroutineContext.job.children.forEach { job ->
            job.join()
        }
        executorScope.cancel()
    }

    override suspend fun launchScript(
        scriptUid: String,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<ScriptExportInternal> {
        return withContext(executorScope.coroutineContext) {
            create(ScriptData(scriptUid), LaunchModeInternal.Normal, launchConfigInternal)
        }
    }

    override suspend fun launchScriptWithData(
        scriptData: ScriptData,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<ScriptExportInternal> {
        return withContext(executorScope.coroutineContext) {
            create(scriptData, LaunchModeInternal.Normal, launchConfigInternal)
        }
    }

    override suspend fun launchScriptWithTask(
        scriptTaskInternal: ScriptTaskInternal,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<ScriptExportInternal> {
        // Without a server sample id the task has to carry its own script data
        val scriptData: ScriptData = if (scriptTaskInternal.sampleServerId == 0 || scriptTaskInternal.sampleServerId == -1) {
            // A sampleServerId of 0 or -1 means the task must carry its own script data; if that
            // is null, the launch fails with UnavailableScriptData.
            scriptTaskInternal.scriptData ?: return LaunchResult.Failure(
                ScriptResult.UnavailableScriptData("任务未包含任何执行数据")
            )
        } else {
            // For any other id, a missing sample becomes a failure that carries the repository's
            // message, or an empty string when there is none.
            val sampleResult = Repos.scriptDataSampleRepo().getSample(scriptTaskInternal.sampleServerId)
            sampleResult.valueOrNull()?.run { ScriptData(scriptUid, scriptVersionCode, data) }
                ?: return LaunchResult.Failure(
                    ScriptResult.UnavailableScriptData(
                        sampleResult.messageOrNull() ?: ""
                    )
                )
        }
        // Unlike the other launch paths, this one runs in the caller's context rather than
        // executorScope's.
        return LaunchModeInternal.Task(scriptTaskInternal).let { mode ->
            create(scriptData, mode, launchConfigInternal)
        }
    }

    override suspend fun launchScriptWithSubtask(
        scriptData: ScriptData,
        parentId: Int,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<ScriptExportInternal> {
        return withContext(executorScope.coroutineContext) {
            create(scriptData, LaunchModeInternal.SubTask(parentId), launchConfigInternal)
        }
    }

    private suspend fun create(
        scriptData: ScriptData,
        launchMode: LaunchModeInternal,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<ScriptExportInternal> {
        // A Failure from runtimeManager is passed on with its loadError unchanged, and no runtime
        // is run.
        return when (val createLaunchResult = runtimeManager.create(scriptData, launchMode, launchConfigInternal)) {
            is LaunchResult.Success -> {
                val runtime = createLaunchResult.value
                // exec is awaited, so the export is returned only after exec returns.
                runtime.exec()
                LaunchResult.Success(runtime.scriptExport)
            }
            is LaunchResult.Failure -> {
                LaunchResult.Failure(createLaunchResult.loadError)
            }
        }
    }

}
