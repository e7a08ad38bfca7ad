/*
 * Stores each received task queue list in the manager's flow.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask

internal fun TaskManagerImpl.onTaskQueue(list: List<ScriptTask>) {
    _taskQueueFlow.value = list
}
