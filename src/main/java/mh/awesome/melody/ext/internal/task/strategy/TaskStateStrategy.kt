/*
 * A closed family of tail strategies that set the mediator's schedule for a finished task. A
 * strategy can force the task to completion, retry it with a chosen phase, or leave the schedule
 * unchanged through the no-op default.
 */
package mh.awesome.melody.ext.internal.task.strategy

import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskMediator

/**
 * 任务执行尾部的策略，设置任务状态
 */
internal sealed class TaskStateStrategy : TaskTailStrategy() {
    /**
     * 默认策略，什么都不执行
     */
    object Default : TaskStateStrategy() {
        override suspend fun execute(scriptTaskMediator: ScriptTaskMediator) {
        }
    }

    /**
     * 强制任务最终为完成状态
     */
    object ForceComplete : TaskStateStrategy() {
        override suspend fun execute(scriptTaskMediator: ScriptTaskMediator) {
            scriptTaskMediator.schedule = ScriptTaskMediator.Schedule.ForceComplete
        }
    }

    /**
     * 设置任务以某种状态重试
     */
    data class Retry(
        private val phase: ScriptTask.Phase = ScriptTask.Phase.Initial()
            .next(ScriptTask.Phase.Suspended(1))
            .next(ScriptTask.Phase.Ready())
    ) : TaskStateStrategy() {
        /**
         * Without an explicit phase, Retry uses a chain built from Initial, then Suspended(1),
         * then Ready.
         */
        override suspend fun execute(scriptTaskMediator: ScriptTaskMediator) {
            scriptTaskMediator.schedule = ScriptTaskMediator.Schedule.Retry(phase = phase)
        }
    }
}
