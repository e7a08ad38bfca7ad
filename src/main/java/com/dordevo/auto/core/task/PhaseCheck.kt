/*
 * Rechecks a task's phase under the centre's task lock, acting only if the centre still holds the
 * task.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.sync.withLock

//检查任务Phase是否变更
internal class PhaseCheck(
    private val impl: ScriptTaskCentreInternalImpl,
    private val task: ScriptTaskInternal
) {
    suspend fun run() {
        impl.taskLock.withLock {
            // A task removed before this check runs is only logged.
            if (impl.tasks.contains(task)) {
                impl.phaseChangedLocked(task)
            } else {
                LsLog.v("ScriptQueue", "正在检查任务Phase是否变更,但任务已被移除->id:${task.id}")
            }
        }
    }
}
