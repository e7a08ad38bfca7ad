/*
 * Advances a shared interceptor chain by one step: it runs the interceptor at the chain's call
 * count or, once the count reaches the number of interceptors, executes the task and packs its
 * result, record and schedule into a mediator. The chain's count and result are updated in place.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTaskMediator
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.model.internal.asExternal
import com.dordevo.auto.runtime.exception.ScriptException
import kotlin.math.min

internal class ChainNextCall(
    private val chain: ScriptTaskCentreInternalImpl.ChainInternal,
    private val message: String?
) {

    suspend fun invoke(): ScriptTaskMediator {
        // The task step sits at index interceptors.size, so with two interceptors counts 0 to 2
        // pass and a fourth call fails.
        check(chain.interceptors.size + 1 > chain.callCount) { "Interceptor must call next() exactly once" }
        // An interceptor message marks the result as intercepted, cut to 255 characters
        message?.apply {
            chain.scriptResult =
                ScriptResult.Intercepted(substring(0, min(length, 255)))
        }

        if (chain.interceptors.size <= chain.callCount) {
            // All interceptors have run: execute the task itself
            chain.callCount++
            val result = chain.execute()
            chain.scriptResult = result.first
            val scriptResult: ScriptResult = result.first
            val task: ScriptTaskRecord = result.second.asExternal()
            val schedule: ScriptTaskMediator.Schedule = result.third
            return ScriptTaskMediator(scriptResult, task, schedule)
        } else {
            // The count is incremented before intercept runs, so a chain step made inside it
            // reaches the next index.
            return chain.interceptors[chain.callCount++].run {
                try {
                    intercept(chain)
                } catch (e: Exception) {
                    throw ScriptException("Interceptor throw error", e)
                }
            }
        }
    }
}
