/*
 * Stores the running serial task, possibly null, in a manager flow.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask

internal fun TaskManagerImpl.onRunningSerialTask(task: ScriptTask?) {
    _runningSerialTaskFlow.value = task
}
