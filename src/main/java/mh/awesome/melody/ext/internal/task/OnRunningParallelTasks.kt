/*
 * Republishes the running parallel tasks through the manager's mutable flow.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask

internal fun TaskManagerImpl.onRunningParallelTasks(list: List<ScriptTask>) {
    _runningParallelTaskFlow.value = list
}
