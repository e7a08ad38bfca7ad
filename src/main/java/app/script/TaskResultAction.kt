package app.script

import app.auth.CallCenterClient
import app.callaudio.TaskResultRequestFactory
import com.dordevo.auto.model.ScriptTask
import com.dordevo.call_center.network.data.TaskResult
import mh.awesome.melody.ext.task.BaseTaskQueueHandler
import mh.awesome.melody.ext.task.TaskAddPreparation
import mh.awesome.melody.ext.task.TaskQueueAction
import mh.awesome.melody.ext.task.TaskResultHandler

/**
 * The app's actions on the melody ext's task queue (TaskManager.init): the ext's own queue handler,
 * and each finished task's result (its tag as the task id, its code and message) uploaded to the
 * backend by the signed-in session's work queue.
 */
class TaskResultAction : TaskQueueAction, TaskResultHandler {
    override val handler = BaseTaskQueueHandler()

    override val preparations = emptyList<TaskAddPreparation>()

    override val completedHandlers = listOf<TaskResultHandler>(this)

    override fun handle(scriptTask: ScriptTask, code: Int, message: String, extras: String?, startTime: Long, endTime: Long): Boolean {
        CallCenterClient.acquire()?.use {
            it.workManager.enqueue(TaskResultRequestFactory.buildRequest(TaskResult(scriptTask.config.tag, code, message)))
        }
        return true
    }
}
