/*
 * Copies the first record of the client's completed-task list flow into the task manager's
 * last-task state, replacing it on each emission.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

internal class CompletedTaskObserver(
    private val taskManager: TaskManagerImpl,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        MelodyClient.instance
            .scriptRepo
            .getCompletedTaskListFlow(1)
            .map {
                // An empty list maps to null, so the stored record is cleared.
                it.firstOrNull()
            }
            .collectLatest { lastTaskRecord ->
                taskManager._lastTaskRecordFlow.value = lastTaskRecord
            }
    }
}
