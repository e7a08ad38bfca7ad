/*
 * Collects the client's task queue state, forwarding each value to onTaskQueueState, which skips
 * Stopping states.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TaskManagerImpl.observeTaskQueueState() {
    MelodyClient.State.taskQueueState.collectLatest { state ->
        onTaskQueueState(state)
    }
}
