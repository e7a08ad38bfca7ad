/*
 * Wraps each script call. It logs a titled, timed section, copies the task's parameters into a
 * Ship and validates them, then runs the pre-interceptors. The body runs only while the Ship is in
 * Success; after that the result is logged and the result interceptors run. invoke needs an
 * instance from Builder.build, because the lateinit lists are set nowhere else.
 */
package com.dordevo.auto.runtime.invoke

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.interceptor.AssertInterceptor
import com.dordevo.auto.runtime.invoke.interceptor.CombineInterceptor
import com.dordevo.auto.runtime.invoke.interceptor.LogInterceptor
import com.dordevo.auto.util.LsLog

import mh.awesome.util.Extension

/**
 * 自动生成方法执行日志，并在执行前后调用拦截器
 */
class InvokeDecor {

    /**
     * These run after validation and before the body; any non-Success state they leave stops the
     * body from running.
     */
    private lateinit var preInterceptors: List<Interceptor>
    private lateinit var interceptors: List<Interceptor>

    /**
     * 逻辑包装
     */
    fun <T> invoke(
        invokeTask: InvokeTask<T>,
        method: String = getPreviousMethodName(),
        logRecorder: MdLogRecorder = runtimeManager.currentRuntime.scriptLogRecorder
    ): Ship<T> {
        // A task without a body fails here, before any log line is written.
        val body = invokeTask.body ?: throw IllegalArgumentException("InvokeTask.body can not be null")

        // The tag is refreshed first so the title carries this call's tag.
        logRecorder.refreshTag()
        logRecorder.divider()
        logRecorder.title("$method-${logRecorder.tag}")

        val startTime = System.currentTimeMillis()
        logRecorder.log("开始时间:${with(Extension) { startTime.timestampFormat() }}")

        // The spread builds a new Any? array, so the Ship never shares the task's array.
        val rawParams: Array<Any?> = invokeTask.params?.let { arrayOf(*it) } ?: emptyArray()

        val ship = Ship<T>(params = rawParams)

        invokeTask.paramValidator?.validate(ship)

        preInterceptors.forEach { interceptor -> interceptor.call(ship, method) }

        // Both lists are logged whenever either is non-empty, so changes made by the
        // pre-interceptors show beside the raw input.
        if (rawParams.isNotEmpty() || ship.params.isNotEmpty()) {
            logRecorder.log("初始入参:${rawParams.joinToString(",")}")
            logRecorder.log("修整入参:${ship.params.joinToString(",")}")
        }

        if (ship.state is State.Success) {
            // A ScriptException from the body is swallowed, so the result is still logged and
            // result interceptors still run on the state the body left.
            try {
                body(ship)
            } catch (e: ScriptException) {
                // ignore
            } catch (e: Throwable) {
                // Any other throwable is logged and rethrown, which skips result logging and
                // result interceptors.
                LsLog.e("Exception", "InvokeDecor: ${e.stackTraceToString()}")
                throw e
            }
        }

        logRecorder.log("执行结果:${ship.state}${ship.value.takeIf { it !== null }?.run { ", 值=$this" }.orEmpty()}")

        interceptors.forEach { interceptor -> interceptor.call(ship, method) }

        return ship
    }

    /**
     * The caller is the first frame outside InvokeDecor, because the default argument is evaluated
     * inside this class's own frames.
     */
    private fun getPreviousMethodName(): String {
        val stackTrace = Throwable().stackTrace
        return stackTrace.first { it.className != InvokeDecor::class.java.name }.methodName
    }

    class Builder(private val melodyRuntime: MelodyRuntime) {

        private var allowToCombine: Boolean = false

        private val preInterceptors = mutableListOf<Interceptor>()
        private val interceptors = mutableListOf<Interceptor>()

        /**
         * The Builder's lists are handed to the instance, so a second build appends more
         * interceptors to the lists both instances share.
         */
        fun build(): InvokeDecor {
            val logInterceptor = InvokeDecor()
            // It is appended after any interceptors registered earlier, so those run before it.
            preInterceptors.add(AssertInterceptor(melodyRuntime))
            logInterceptor.preInterceptors = preInterceptors

            interceptors.add(LogInterceptor())
            // Combine is added only if allowToCombine was called before build.
            interceptors.add(AssertInterceptor(melodyRuntime))
            if (allowToCombine) {
                interceptors.add(CombineInterceptor(melodyRuntime))
            }
            logInterceptor.interceptors = interceptors

            return logInterceptor
        }

        /**
         * Entries equal to one already present are ignored. An interceptor added after build still
         * reaches built instances through the shared list.
         */
        fun interceptor(preInterceptor: Interceptor) = apply {
            if (preInterceptors.contains(preInterceptor).not()) {
                preInterceptors.add(preInterceptor)
            }
        }

        fun resultInterceptor(interceptor: Interceptor) = apply {
            if (interceptors.contains(interceptor).not()) {
                interceptors.add(interceptor)
            }
        }

        fun allowToCombine() = apply {
            this.allowToCombine = true
        }
    }
}
