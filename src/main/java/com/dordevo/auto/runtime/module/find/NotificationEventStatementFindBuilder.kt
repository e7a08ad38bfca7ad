/*
 * Runs a notification search for the script runtime. It parses the condition, then waits within
 * the condition's remaining timeout for a posted notification whose type equals the condition's
 * type and whose expression accepts it. Events come from the notification listener service when
 * notification access is granted, otherwise from accessibility events that carry a notification.
 * async returns a cancellable job object to the script at once and later calls the JS callback
 * with the match or null; await blocks and returns the wrapped event or sets a failure state.
 * timeout only writes to the shared condition, so it must be called before async or await.
 */
package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import androidx.annotation.IntRange

import com.dordevo.auto.AccEventListener
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.model.internal.NotificationEvent
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.module.TimeoutJsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.find.inter.notification.FindNotificationAction
import com.dordevo.auto.runtime.module.util.JobImpl
import com.dordevo.auto.runtime.subAsync
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.notification.MNotificationListenerService
import com.dordevo.auto.util.notification.NotificationListener
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import mh.awesome.util.Extension
import mh.awesome.util.MResult

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds one mutable condition per builder; async, await and timeout all read or write it.
 */
internal open class NotificationEventStatementFindBuilder(
    melodyRuntime: MelodyRuntime,
    val condition: FindNotificationCondition
) : TimeoutJsObject(
    melodyRuntime
), FindNotificationAction {

    override fun async(callback: V8Function): V8Object {
        // startTime is stamped when async is called, before the task runs on the main invoke path.
        condition.startTime = System.currentTimeMillis()
        val task = InvokeTask<V8Object>().body { result ->
            fun printLog(result: MdLogRecorder, global: MdLogRecorder, msg: String) {
                result.log("回调时间:" + with(Extension) { System.currentTimeMillis().timestampFormat() })
                result.log("结果:" + msg)
                global.print(result)
            }

            // twin gives an independent handle to the same JS function so it outlives this call;
            // it is released only in the completion handler below.
            val callbackRef = callback.twin()
            val global = melodyRuntime.scriptLogRecorder
            global.log("查找条件:" + condition)
            val branch = MdLogRecorder()
            branch.divider().title("async finish-${global.tag}")
            //该job用于手动停止监听的协程，外部想要停止该监听必须要主动调用该job停止方法
            val asyncJob = melodyRuntime.subSync {
                //只保留最新的通知事件
                val q = Channel<NotificationEvent>(Channel.CONFLATED)
                // Remembers which listener type was registered so the completion handler can
                // unregister from the matching source.
                val watcher: Any
                if (MNotificationListenerService.isNotificationAccessGranted(AutoInitializer.INSTANCE)) {
                    val listener = object : NotificationListener {
                        override suspend fun onPosted(event: NotificationEvent) {
                            // trySend never suspends; with a conflated channel a newer event
                            // replaces one not yet received, so a burst can skip earlier
                            // notifications.
                            q.trySend(event)
                        }
                    }
                    watcher = listener
                    MNotificationListenerService.addListener(listener)
                } else {
                    val listener = object : AccEventListener {
                        override suspend fun onAccEvent(event: AccEvent) {
                            // Accessibility events without a notification payload are dropped by
                            // returning early.
                            q.trySend(event.notificationEvent ?: return)
                        }
                    }
                    watcher = listener
                    //通知状态变化事件
                    accServiceCallbackCollection.registerEventListener(listener, 64)
                }
                // The search itself runs in a child coroutine whose Job is returned from subSync,
                // so cancelling it from the script stops the wait.
                val job = melodyRuntime.subAsync {
                    // A parse error reports null to the callback at once, without waiting for any
                    // event.
                    val errorMsg = condition.analyzeStat()
                    if (errorMsg != null) {
                        val msg = "解析查找语句失败:%s".format(errorMsg)
                        printLog(branch, global, msg)
                        callbackRef.call(null, runtime.arrayOf(null))
                        return@subAsync
                    }
                    // A negative remaining timeout is clamped to 0, so withTimeoutOrNull returns
                    // null immediately and the callback gets null.
                    val event = withTimeoutOrNull(condition.remainingTimeout.coerceAtLeast(0)) {
                        while (true) {
                            // getOrNull yields null once the channel is closed, and a null event
                            // never matches.
                            val event = q.receiveCatching().getOrNull()
                            // A null expression never matches, because null == true is false, even
                            // when the type equals.
                            if (event != null && condition.type == event.type && condition.expr?.invoke(event) == true) {
                                return@withTimeoutOrNull event
                            }
                        }
                    } as NotificationEvent?
                    val result = if (event == null) {
                        printLog(branch, global, "未找到相应通知内容")
                        null
                    } else {
                        printLog(branch, global, event.toString())
                        NotificationEventImpl(melodyRuntime, event).mV8Object
                    }
                    callbackRef.call(null, runtime.arrayOf(result))
                }
                //注销监听
                job.invokeOnCompletion { throwable ->
                    if (watcher as? AccEventListener == null) {
                        MNotificationListenerService.removeListener(watcher as NotificationListener)
                    } else {
                        accServiceCallbackCollection.unregisterEventListener(watcher as AccEventListener)
                    }
                    // Closing the channel after unregistering means no late event is queued.
                    q.close()
                    callbackRef.release()
                    // Cancellation from the script or runtime is logged; a timeout has already
                    // logged "not found" inside the body.
                    if (throwable is CancellationException) {
                        printLog(branch, global, "查找被取消")
                    }
                }
                job
            }
            // The script receives a job object right away, not the search result.
            result.value = JobImpl(melodyRuntime, asyncJob).mV8Object
        }
        // The task body always sets a value, which the non-null assertion relies on.
        return melodyRuntime.mainInvokeDecor.invoke(task).successValue!!
    }

    override fun await(): V8Object? {
        condition.startTime = System.currentTimeMillis()
        val task = InvokeTask<V8Object>().body { result ->
            melodyRuntime.scriptLogRecorder.log("查找条件:" + condition)
            //执行查找
            val r: MResult<NotificationEvent> = melodyRuntime.subSync {
                val errorMsg = condition.analyzeStat()
                if (errorMsg != null) {
                    // A parse error returns before awaitNotification, so no listener is ever
                    // registered.
                    return@subSync MResult.Failure("解析查找语句失败:%s".format(errorMsg))
                }
                val event = awaitNotification()
                if (event == null) {
                    MResult.Failure("未找到相应通知内容")
                } else {
                    MResult.Success(event)
                }
            }
            // Success carries the event; any failure leaves event null and falls through to the
            // failure branch.
            val event = r.valueOrNull()
            if (event != null) {
                result.value = NotificationEventImpl(melodyRuntime, event).mV8Object
            } else {
                // A failure without a message becomes an empty failure message.
                val msg = r.messageOrNull() ?: ""
                result.state = State.Failure(msg)
            }
        }
        return melodyRuntime.mainInvokeDecor.invoke(task).successValue
    }

    override fun timeout(@IntRange(from = 0) timeout: Int): V8Object {
        // Only stored here; the new timeout takes effect when async or await next starts.
        condition.timeout = timeout
        // Returns this builder's JS object so the script can chain the next call.
        return mV8Object
    }

    /**
     * Returns the first matching event, or null if the remaining timeout elapses first.
     */
    suspend fun awaitNotification(): NotificationEvent? {
        return withTimeoutOrNull(condition.remainingTimeout.coerceAtLeast(0)) {
            suspendCancellableCoroutine { cont ->
                val lock = Mutex()
                if (MNotificationListenerService.isNotificationAccessGranted(AutoInitializer.INSTANCE)) {
                    val listener = object : NotificationListener {
                        override suspend fun onPosted(event: NotificationEvent) {
                            lock.withLock {
                                val expr = condition.expr
                                if (condition.type == event.type && expr != null && expr(event)) {
                                    // A continuation can be resumed only once; runCatching absorbs
                                    // the exception from a second matching event.
                                    runCatching { cont.resume(event) }
                                }
                            }
                        }
                    }
                    MNotificationListenerService.addListener(listener)
                    // The Job of the timeout scope completes on a match, on timeout or on
                    // cancellation, and each of these removes the listener.
                    this@withTimeoutOrNull.coroutineContext[Job]?.invokeOnCompletion {
                        MNotificationListenerService.removeListener(listener)
                    }
                } else {
                    val listener = object : AccEventListener {
                        override suspend fun onAccEvent(event: AccEvent) {
                            lock.withLock {
                                // The early return exits onAccEvent while the lock is held, and
                                // withLock still releases it.
                                val ne = event.notificationEvent ?: return
                                if (condition.type == ne.type) {
                                    val expr = condition.expr
                                    if (expr != null && expr(ne)) {
                                        runCatching { cont.resume(ne) }
                                    }
                                }
                            }
                        }
                    }
                    accServiceCallbackCollection
                        .registerEventListener(listener, 64)
                    // Unregistering happens on completion, just as the notification-service path
                    // removes its listener.
                    this@withTimeoutOrNull.coroutineContext[Job]?.invokeOnCompletion {
                        accServiceCallbackCollection.unregisterEventListener(listener)
                    }
                }
            }
        }
    }

}
