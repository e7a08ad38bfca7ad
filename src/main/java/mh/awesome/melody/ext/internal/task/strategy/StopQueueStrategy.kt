/*
 * Asks the mediator to stop the task queue's later tasks by setting a StopTaskQueue value that
 * carries the given flag.
 */
package mh.awesome.melody.ext.internal.task.strategy

import com.dordevo.auto.model.ScriptTaskMediator

/**
 * 任务执行尾部的策略，停止任务队列的后续任务
 */
internal class StopQueueStrategy(private val flag: Int) : TaskTailStrategy() {
    override suspend fun execute(scriptTaskMediator: ScriptTaskMediator) {
        scriptTaskMediator.stopTaskQueue = ScriptTaskMediator.StopTaskQueue(flag)
    }
}
