/*
 * Passes the outcome of a task run to a chain of result handlers. Incomplete runs with a retry
 * code or effect flag 8 are skipped. Complete runs flagged 4096 whose result is TaskIsFinal are
 * skipped too. Any success code is reduced to 0 before handlers see it.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.util.containsFlag
import mh.awesome.melody.ext.task.TaskResultHandler
import mh.awesome.melody.ext.task.data.TaskCode
import mh.awesome.melody.ext.task.data.TaskExtras.Companion.extras
import mh.awesome.melody.ext.utils.realCode
import mh.awesome.melody.ext.utils.realMessage

internal class TaskCompletedDispatcher(
    private val resultHandler: List<TaskResultHandler>
) : ScriptTaskEventListener {
    override fun onTaskExecutedOnce(
        complete: Boolean,
        task: ScriptTask,
        result: ScriptResult,
        record: ScriptTaskRecord
    ) {
        var code = result.realCode()
        // An incomplete run is reported only when its code is not a retry code and the task lacks
        // flag 8.
        if (!complete) {
            /*which code need retry*/
            if (TaskCode.isRetryCode(code)) {
                return
            }
            if (task.extras().effect.containsFlag(8)) {
                return
            }
        } else if (task.extras().effect.containsFlag(4096) &&
            result is ScriptResult.TaskIsFinal
        ) {
            return
        }

        // Every code that TaskCode treats as success reaches handlers as 0, so they only need to
        // test for 0.
        if (TaskCode.isSuccessCode(code)) {
            code = 0
        }

        val message = result.realMessage()
        // Handlers run in list order and receive the code, message, extra and the record's start
        // and end times. A false return stops all later handlers.
        for (handler in resultHandler) {
            if (!handler.handle(
                    task,
                    code,
                    message,
                    result.extra,
                    record.startTime,
                    record.endTime
                )
            ) {
                break
            }
        }
    }

    /**
     * Queue and phase events are ignored; only executed runs are dispatched.
     */
    override fun onTaskDequeued(task: ScriptTask) {
    }

    override fun onTaskEnqueued(task: ScriptTask) {
    }

    override fun onTaskPhaseChanged(task: ScriptTask) {
    }
}
