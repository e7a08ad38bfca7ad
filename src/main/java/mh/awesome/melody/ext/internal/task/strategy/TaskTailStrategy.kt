/*
 * Base type for actions run on a ScriptTaskMediator at the end of a task. plus nests strategies
 * into CombinedStrategy nodes, and get searches those nodes depth-first, left before right.
 */
package mh.awesome.melody.ext.internal.task.strategy

import com.dordevo.auto.model.ScriptTaskMediator
import kotlin.reflect.KClass

/**
 * 任务执行尾部的策略
 */
abstract class TaskTailStrategy {
    /**
     * 执行策略
     */
    abstract suspend fun execute(scriptTaskMediator: ScriptTaskMediator)

    /**
     * 与其他策略组合
     */
    operator fun plus(strategy: TaskTailStrategy?): TaskTailStrategy {
        // A null argument returns this unchanged, so a + null is just a.
        return if (strategy != null) {
            CombinedStrategy(this, strategy)
        } else {
            this
        }
    }

    companion object {
        /**
         * 从策略获取指定类型的[TaskTailStrategy]
         * @param[clazz] 指定类型
         */
        fun <T : TaskTailStrategy> TaskTailStrategy.get(clazz: KClass<T>): T? {
            // A combined node is only searched, never matched itself, so asking for
            // CombinedStrategy::class returns null.
            if (this is CombinedStrategy) {
                left.get(clazz)?.let { return it }
                right.get(clazz)?.let { return it }
            } else if (this::class == clazz) {
                @Suppress("UNCHECKED_CAST")
                return this as T
            }
            return null
        }
    }
}
