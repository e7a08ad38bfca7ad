/*
 * Defines a suspending callback contract, marked for worker threads, that is told when the task
 * list, the queue's open state with its flag, or the running task changes. Each of these three
 * events has a Stick variant and a plain variant.
 */
package mh.awesome.melody.ext.task

import androidx.annotation.WorkerThread
import com.dordevo.auto.model.ScriptTask

@WorkerThread
interface TaskQueueHandler {
    val autoStart: TaskQueueAutoStart

    suspend fun onTaskQueueChangedStick(list: List<ScriptTask>)

    suspend fun onTaskQueueChanged(list: List<ScriptTask>)

    suspend fun onTaskQueueStateChangedStick(isOpen: Boolean, flag: Int)

    suspend fun onTaskQueueStateChanged(isOpen: Boolean, flag: Int)

    /**
     * The running task is nullable, so implementations must accept null in both variants.
     */
    suspend fun onRunningTaskChangedStick(task: ScriptTask?)

    suspend fun onRunningTaskChanged(task: ScriptTask?)
}
