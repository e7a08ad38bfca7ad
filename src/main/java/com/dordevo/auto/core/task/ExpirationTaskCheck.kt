/*
 * Expires a task under the centre's task lock, but only if the centre still holds it.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.sync.withLock

//检查任务是否过期
internal class ExpirationTaskCheck(
    private val impl: ScriptTaskCentreInternalImpl,
    private val task: ScriptTaskInternal
) {
    suspend fun run() {
        impl.taskLock.withLock {
            // A task removed before this check runs is only logged, not expired.
            if (impl.tasks.contains(task)) {
                impl.taskExpiredLocked(task)
            } else {
                LsLog.v("ScriptQueue", "正在检查任务是否过期,但任务已被移除->id:${task.id}")
            }
        }
    }
}
