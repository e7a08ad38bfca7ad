/*
 * Waits until accessibility nodes match a condition or a timeout runs out. It checks once right
 * away; if that fails, a timer or polling coroutine and an optional accessibility-event listener
 * both push into one conflated channel. The first value received decides the outcome, and null
 * means the timeout won. Both paths write lastNodeInfoList, so a failed wait still returns the
 * most recent traversal.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.AccEventListener
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.util.containsFlag
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import kotlin.math.min

internal suspend fun FindActionImpl.Companion.getTargetNodeInfoLoop(
    condition: FindCondition,
    findMode: FindActionImpl.Companion.FindMode
): Pair<Boolean, List<AccessibilityNodeInfo>?> = coroutineScope {

    // 此方法是判断条件，一次性遍历查询成功了无需等待，直接返回查询的结果
    var lastNodeInfoList: List<AccessibilityNodeInfo>? = traverseNodeInfo(condition, findMode)
    val isMatches = isMatches(lastNodeInfoList, condition, findMode)
    // An immediate match returns before any coroutine or listener is set up.
    if (isMatches) {
        return@coroutineScope Pair(true, lastNodeInfoList)
    }

    // CONFLATED means trySend never fails for lack of capacity, and a later value replaces an
    // unread earlier one.
    val channel = Channel<List<AccessibilityNodeInfo>?>(Channel.CONFLATED)
    // A null mode falls back to Int.MAX_VALUE, whose low bits include both 1 and 4.
    val mode = condition.mode ?: Int.MAX_VALUE

    // 等待时长的协程
    val job = launch job@{

        // 未开启轮询时，等待timeout到期后发送空结果并退出协程
        if (!mode.containsFlag(4)) {
            // Without polling, only this delay or a matching event can end the wait.
            delay(condition.remainingTimeout)
            channel.trySend(null)
            return@job
        }

        var currentNodeInfoList: List<AccessibilityNodeInfo>? = null
        while (isActive) {
            val remainingTimeout = condition.remainingTimeout
            // timeout到期了
            if (remainingTimeout <= 0L) {
                channel.trySend(null)
                return@job
            }
            // 获取一次查询间隔的等待时长
            val interval = 500L
            // 剩余时长已经小于一次间隔，则只等待剩余时长，即timeout到期时间
            val delayTime = min(interval, remainingTimeout)

            // With 1200 ms remaining, the loop waits 500, 500, then 200 before timing out.
            delay(delayTime)

            currentNodeInfoList = traverseNodeInfo(condition, findMode)
            val isMatches = isMatches(currentNodeInfoList, condition, findMode)
            lastNodeInfoList = currentNodeInfoList
            if (isMatches) {
                channel.trySend(currentNodeInfoList)
                return@job
            }
        }
    }

    // 监听系统事件中的节点变化
    if (mode.containsFlag(1)) {
        val mutex = Mutex()
        val accEventListener = object : AccEventListener {
            override suspend fun onAccEvent(event: AccEvent) {
                if (channel.isClosedForSend) {
                    return
                }
                // Each event starts its own child coroutine, and the mutex makes their traversals
                // run one at a time during event bursts.
                launch {
                    mutex.withLock {
                        // yield lets a pending cancellation or channel close take effect before
                        // the costly traversal.
                        yield()
                        if (!isActive || channel.isClosedForSend) {
                            return@launch
                        }
                        val currentNodeInfoList = traverseNodeInfo(condition, findMode)

                        lastNodeInfoList = currentNodeInfoList
                        val isMatches =
                            isMatches(currentNodeInfoList, condition, findMode)

                        if (isMatches) {
                            channel.trySend(currentNodeInfoList)
                        }
                    }
                }
            }
        }
        accServiceCallbackCollection.registerEventListener(
            accEventListener,
            268439552
        )

        // Unregisters the listener when the scope's job completes, whether it finishes normally or
        // is cancelled.
        coroutineContext[Job]?.invokeOnCompletion {
            accServiceCallbackCollection.unregisterEventListener(accEventListener)
        }
    }

    val nodeInfoList = channel.receive()

    // 确保channel接收到结果后停止等待时长的协程
    job.cancelAndJoin()
    // Closing the channel makes event coroutines still queued on the mutex return without
    // traversing.
    channel.close()

    // On timeout, this gives false and the last traversal result, which may be null.
    Pair(nodeInfoList != null, nodeInfoList ?: lastNodeInfoList)
}
