/*
 * Bundles the handler, add preparations and completion handlers that init accepts.
 */
package mh.awesome.melody.ext.task

/**
 * 对任务队列的一些自定义操作
 */
interface TaskQueueAction {

    val handler: BaseTaskQueueHandler

    val preparations: List<TaskAddPreparation>

    val completedHandlers: List<TaskResultHandler>
}
