/*
 * Feeds each running-parallel-tasks value to the task manager, and collectLatest cancels an
 * unfinished handler call when a newer value arrives.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.flow.collectLatest

internal suspend fun observeRunningParallelTasks(impl: TaskManagerImpl) {
    MelodyClient.State.runningParallelTasks.collectLatest { impl.onRunningParallelTasks(it) }
}
