/*
 * Runs two tail strategies in sequence on the same mediator, finishing left before starting right.
 */
package mh.awesome.melody.ext.internal.task.strategy

import com.dordevo.auto.model.ScriptTaskMediator

/**
 * 任务执行尾部的策略，组合
 */
internal class CombinedStrategy(
    val left: TaskTailStrategy,
    val right: TaskTailStrategy
) : TaskTailStrategy() {
    override suspend fun execute(scriptTaskMediator: ScriptTaskMediator) {
        // When both strategies write the same mediator field, right runs second, so its value is
        // the one that remains.
        left.execute(scriptTaskMediator)
        right.execute(scriptTaskMediator)
    }
}
