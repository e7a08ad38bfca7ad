/*
 * Fans out each task event to the listeners returned by the supplier. The supplier is called again
 * on every event, so listeners added later are reached. A phase change also signals a shared flow
 * before the listeners run.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord
import kotlinx.coroutines.flow.MutableSharedFlow

internal class MScriptTaskEventListener(
    private val listeners: () -> List<ScriptTaskEventListener>,
    private val taskPhaseEventFlow: () -> MutableSharedFlow<Unit>
) : ScriptTaskEventListener {
    override fun onTaskDequeued(task: ScriptTask) {
        listeners().forEach {
            it.onTaskDequeued(task)
        }
    }

    override fun onTaskEnqueued(task: ScriptTask) {
        listeners().forEach {
            it.onTaskEnqueued(task)
        }
    }

    override fun onTaskExecutedOnce(
        complete: Boolean,
        task: ScriptTask,
        result: ScriptResult,
        record: ScriptTaskRecord
    ) {
        listeners().forEach {
            it.onTaskExecutedOnce(complete, task, result, record)
        }
    }

    override fun onTaskPhaseChanged(task: ScriptTask) {
        // tryEmit never suspends. Its result is ignored, so whether the signal is delivered
        // depends on the flow's buffer and subscribers.
        taskPhaseEventFlow().tryEmit(Unit)

        listeners().forEach {
            it.onTaskPhaseChanged(task)
        }
    }
}
