/*
 * Passes each task queue list from the task manager to its combined handler: all lists reach
 * onTaskQueueChangedStick, and all but the first collected also reach onTaskQueueChanged.
 */
package mh.awesome.melody.ext.internal.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class TaskQueueObserver(
    private val taskManager: TaskManagerImpl,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first (current) value only reaches the sticky callback.
        var isStick = true
        taskManager
            ._taskQueueFlow
            .collectLatest { tasks ->
                if (isStick) {
                    // Flipped once, so only the initial value skips the plain callback.
                    isStick = false
                } else {
                    taskManager.combineAction.handler.onTaskQueueChanged(tasks)
                }
                taskManager.combineAction.handler.onTaskQueueChangedStick(tasks)
            }
    }
}
