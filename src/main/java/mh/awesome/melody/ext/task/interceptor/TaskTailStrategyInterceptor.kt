/*
 * Runs the rest of the interceptor chain first, then picks a tail strategy from the result's real
 * code and executes it on the returned mediator before handing that mediator back. Codes listed in
 * codeMap select a generator, and any other code falls back to TaskStateStrategy.Default. Several
 * codes pair a retry strategy with a StopQueueStrategy carrying a TaskQueueFlag.
 */
package mh.awesome.melody.ext.task.interceptor

import com.dordevo.auto.Chain
import com.dordevo.auto.ScriptTaskInterceptor
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskMediator
import mh.awesome.melody.ext.internal.task.strategy.StopQueueStrategy
import mh.awesome.melody.ext.internal.task.strategy.TaskStateStrategy
import mh.awesome.melody.ext.internal.task.strategy.TaskTailStrategy
import mh.awesome.melody.ext.task.data.TaskCode
import mh.awesome.melody.ext.task.data.TaskQueueFlag
import mh.awesome.melody.ext.utils.realCode

/**
 * 任务终结点策略拦截器<br>
 * 1. 根据请求结果生成不同的任务策略<br>
 * 2. 如果请求结果没有划分策略则采用默认行为<br>
 */
class TaskTailStrategyInterceptor : ScriptTaskInterceptor {

    /**
     * The lookup is keyed by realCode(), not the raw code; any code absent from codeMap gets
     * defaultGenerator.
     */
    private fun generate(scriptTask: ScriptTask, scriptResult: ScriptResult): TaskTailStrategy {
        return codeMap[scriptResult.realCode()]?.invoke(scriptTask, scriptResult) ?: defaultGenerator.invoke(scriptTask, scriptResult)
    }

    private val defaultGenerator = Generator { _, _ -> TaskStateStrategy.Default }

    private val forceCompleteGenerator = Generator { _, _ -> TaskStateStrategy.ForceComplete }

    /**
     * Retry is given a phase sequence from Initial through a Blocked phase to Ready, unlike the
     * no-argument Retry used elsewhere.
     */
    private val retryLaterGenerator = Generator { _, _ ->
        TaskStateStrategy.Retry(
            ScriptTask.Phase.Initial()
                .next(ScriptTask.Phase.Blocked(10 * 1_000L))
                .next(ScriptTask.Phase.Ready())
        )
    }

    private val missingPermissionGenerator = Generator { _, _ -> TaskStateStrategy.Retry() + StopQueueStrategy(TaskQueueFlag.FLAG_MISSING_PERMISSION) }

    /**
     * The generators ignore their arguments, so only the code decides the strategy; two codes
     * share forceCompleteGenerator.
     */
    private val codeMap = mapOf(
        ScriptResult.CODE_LOAD_GET_SCRIPT_INFO_FAILURE to retryLaterGenerator,
        ScriptResult.CODE_LOAD_TASK_INTERCEPTED to forceCompleteGenerator,
        TaskCode.CODE_MISS_AUTH to forceCompleteGenerator,
        ScriptResult.CODE_LOAD_MISSING_NECESSARY_PERMISSION to missingPermissionGenerator, // 代表权限不足
        TaskCode.CODE_WAITING_OTHERS to StopQueueStrategyGenerator(TaskQueueFlag.FLAG_CROSS_FIRE),
        TaskCode.CODE_DEVICE_LOCKED to StopQueueStrategyGenerator(TaskQueueFlag.FLAG_DEVICE_LOCKED), // 设备未解锁
        TaskCode.CODE_USER_INTERCEPT to StopQueueStrategyGenerator(TaskQueueFlag.FLAG_USER_INTERCEPT),
    )

    override suspend fun intercept(chain: Chain): ScriptTaskMediator {
        val mediator = chain.next()
        // The strategy runs only after chain.next() returns, so it sees the result left by all
        // later interceptors, and the same mediator object is returned.
        generate(chain.scriptTask, mediator.scriptResult).execute(mediator)
        return mediator
    }

    fun interface Generator {
        operator fun invoke(scriptTask: ScriptTask, scriptResult: ScriptResult): TaskTailStrategy
    }

    /**
     * Builds the same retry-plus-stop-queue pair as missingPermissionGenerator, but takes the flag
     * as a parameter so each map entry can carry its own flag.
     */
    class StopQueueStrategyGenerator(private val flag: Int) : Generator {
        override fun invoke(scriptTask: ScriptTask, scriptResult: ScriptResult): TaskTailStrategy {
            return TaskStateStrategy.Retry() + StopQueueStrategy(flag)
        }
    }
}
