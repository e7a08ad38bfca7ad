/*
 * Relays running serial task changes to the task manager's combined handler; every value reaches
 * the sticky callback, and only the first value collected is withheld from the non-sticky
 * callback.
 */
package mh.awesome.melody.ext.internal.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class RunningTaskObserver(
    private val taskManager: TaskManagerImpl,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first (current) value only reaches the sticky callback.
        var isStick = true
        taskManager
            ._runningSerialTaskFlow
            .collectLatest { runningTask ->
                if (isStick) {
                    isStick = false
                } else {
                    taskManager.combineAction.handler.onRunningTaskChanged(runningTask)
                }
                // Fires for every value, after onRunningTaskChanged when both fire.
                taskManager.combineAction.handler.onRunningTaskChangedStick(runningTask)
            }
    }
}
