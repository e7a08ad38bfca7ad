/*
 * Runs a script's element search asynchronously and reports the result to a script callback. When
 * invoked, it starts a coroutine on the runtime. The coroutine checks and parses the find
 * condition, searches once or repeatedly depending on the remaining timeout, then calls the
 * callback with either a list of view objects or null. The job is returned through ship.value at
 * once, before the search ends, and the twinned callback is released when the job completes.
 */
package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.V8Extension.toV8Array
import com.dordevo.auto.runtime.module.util.JobImpl
import com.dordevo.auto.runtime.subAsync
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import mh.awesome.util.Extension.timestampFormat
import java.util.concurrent.CancellationException

class AsyncInvokeTask(
    private val callback: V8Function,
    private val impl: FindActionImpl,
) : (Ship<V8Object>) -> Unit {

    override fun invoke(ship: Ship<V8Object>) {
        // A twinned handle is taken so the callback outlives this call; it is released in
        // invokeOnCompletion.
        val callbackCopy = callback.twin()
        val scriptLogRecorder = impl.melodyRuntime.scriptLogRecorder

        scriptLogRecorder.log("查找条件:${impl.condition}")

        val logRecorder = MdLogRecorder().apply {
            divider().title("async finish-${scriptLogRecorder.tag}")
        }
        val coroutineJob = impl.melodyRuntime.subAsync {
            if (impl.condition.isEmptyRange()) {
                //搜寻范围为空，直接回调null
                printLog(logRecorder, scriptLogRecorder, "目标控件数量限制不正确")
                callbackCopy.call(null, impl.melodyRuntime.runtime.arrayOf(null))
                return@subAsync
            }

            //语句分析
            impl.condition.analyzeStat()?.let {
                printLog(logRecorder, scriptLogRecorder, "解析查找语句失败:${it}")
                callbackCopy.call(null, impl.melodyRuntime.runtime.arrayOf(null))
                return@subAsync
            }

            // A timeout of 0 or less gives a single search pass, while a positive timeout uses the
            // looping search.
            val pair = if (impl.condition.remainingTimeout <= 0) {
                //超时设置小于等于0，则执行一次，不循环
                FindActionImpl.getTargetNodeInfo(impl.condition, FindActionImpl.Companion.FindMode.All)
            } else {
                FindActionImpl.getTargetNodeInfoLoop(impl.condition, FindActionImpl.Companion.FindMode.All)
            }

            printLog(logRecorder, scriptLogRecorder, impl.toStringWithFindMode(pair, FindActionImpl.Companion.FindMode.All))

            // When the search fails, the search details are recorded and the script log is printed
            // before the null result is sent back.
            if (!pair.first) {
                impl.record()
                scriptLogRecorder.print()
            }

            val nodeInfoList = if (pair.first) {
                pair.second?.mapIndexed { index, accessibilityNodeInfo ->
                    ViewImpl(impl.melodyRuntime, accessibilityNodeInfo) {
                        val findResult =
                            FindActionImpl.getTargetNodeInfo(impl.condition.copy(), FindActionImpl.Companion.FindMode.Index(index))

                        if (findResult.first) findResult.second?.get(index) else null
                    }.mV8Object
                }
            } else null
            val array = nodeInfoList?.toV8Array(impl.melodyRuntime.runtime)

            callbackCopy.call(null, impl.melodyRuntime.runtime.arrayOf(array))
        }
        coroutineJob.invokeOnCompletion {
            // Only cancellation adds a log line, but the callback is released on every completion.
            if (it is CancellationException) {
                printLog(logRecorder, scriptLogRecorder, "查找被取消")
            }
            callbackCopy.release()
        }
        ship.value = JobImpl(impl.melodyRuntime, coroutineJob).mV8Object
    }

    /**
     * Stamps the callback time, adds the message and prints the finishing log into the script log.
     */
    private fun printLog(
        logRecorder: MdLogRecorder,
        scriptLogRecorder: MdLogRecorder,
        log: String
    ) {
        logRecorder.log("回调时间:" + System.currentTimeMillis().timestampFormat())
        logRecorder.log(log)
        scriptLogRecorder.print(logRecorder)
    }

}
