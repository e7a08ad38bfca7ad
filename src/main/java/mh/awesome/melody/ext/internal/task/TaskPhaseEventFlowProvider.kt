/*
 * Function object that returns the manager's taskPhaseEventFlow, a shared flow of Unit events,
 * each time it is invoked.
 */
package mh.awesome.melody.ext.internal.task

import kotlin.Unit
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 任务阶段事件流地址访问
 */
internal class TaskPhaseEventFlowProvider(
    private val taskManager: TaskManagerImpl
) : () -> MutableSharedFlow<Unit> {

    override fun invoke(): MutableSharedFlow<Unit> {
        return taskManager.taskPhaseEventFlow
    }
}
