/*
 * Merges an optional caller action with internal defaults: a null action yields a fresh
 * BaseTaskQueueHandler and no completed handlers.
 */
package mh.awesome.melody.ext.internal.task

import mh.awesome.melody.ext.task.BaseTaskQueueHandler
import mh.awesome.melody.ext.task.SingletonTaskPreparation
import mh.awesome.melody.ext.task.TaskAddPreparation
import mh.awesome.melody.ext.task.TaskQueueAction
import mh.awesome.melody.ext.task.TaskResultHandler

/**
 * 将指定的[TaskQueueAction]参数和内部构建的参数，合并为新的[TaskQueueAction]
 */
internal class CombinedTaskQueueAction(
    action: TaskQueueAction?,
    impl: TaskManagerImpl
) : TaskQueueAction {

    override val handler: BaseTaskQueueHandler = action?.handler ?: BaseTaskQueueHandler()

    /**
     * The SingletonTaskPreparation bound to the manager always sits first, so a caller with two
     * preparations gives a list of three.
     */
    override val preparations: List<TaskAddPreparation> =
        List(1) { SingletonTaskPreparation(impl) } + (action?.preparations ?: emptyList())

    override val completedHandlers: List<TaskResultHandler> = action?.completedHandlers ?: listOf()
}
