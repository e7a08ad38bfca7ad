/*
 * Collects the client's task queue, forwarding each list to onTaskQueue for republishing.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TaskManagerImpl.observeTaskQueue() {
    MelodyClient.State.taskQueue.collectLatest { list ->
        onTaskQueue(list)
    }
}
