package com.dordevo.auto.runtime.model.action.item.needscreen

import android.graphics.Path
import android.graphics.Rect
import android.os.SystemClock
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.accessibilityservice.GestureDescription

import com.dordevo.auto.AccEventListener
import com.dordevo.auto.AccService
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.core.gesturePainter
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.core.scriptTaskQueueControlButton
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.runtime.MGestureResultCallback
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ClickParams
import com.dordevo.auto.runtime.model.params.DoubleClickParams
import com.dordevo.auto.runtime.model.params.LongClickParams
import com.dordevo.auto.runtime.model.params.PressMode
import com.dordevo.auto.runtime.model.params.PressParams
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.ui.GestureEvent

import java.lang.ref.WeakReference

import kotlin.coroutines.resume

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 点击动作实现类
 * 负责执行各种点击操作，包括单击、双击、长按等
 */
open class Press<V : PressParams>(params: V) : NeedScreenAction<V, Ship<Boolean>>(params) {

    /** 当前执行的手势事件，用于显示手势动画效果 */
    var gestureEvent: GestureEvent? = null

    /** 首次执行标志，用于判断是否需要进行重试逻辑 */
    private var firstTimePerform = true

    /** 重试操作时使用的节点信息 */
    private var retryNodeInfo: AccessibilityNodeInfo? = null

    /**
     * 执行点击动作的入口方法
     * 在子运行环境中执行，支持失败重试机制
     *
     * @return 动作执行结果
     */
    override fun perform(): Ship<Boolean> {
        // 检查是否被其他运行环境占用屏幕资源，如果被占用则直接返回失败
        if (isOtherRuntimeHoldScreen()) {
            // This fails before entering a sub-runtime, so no retry is attempted.
            return Ship(
                state = State.Failure("屏幕资源被运行环境 ${Screen.screenHolderId} 占用")
            )
        }

        // 在子运行环境中执行具体逻辑，这个是要等待结果的
        return runtimeManager.currentRuntime.subSync {
            // 首次执行点击操作
            var finalResult = actualPerform()
            // 成功或取消操作不需要重试
            if (finalResult.state is State.Success || finalResult.failureMessage == "操作被取消"
                // 坐标无效且为模拟点击模式，不进行重试
                || finalResult.failureMessage == "坐标无效" && params.pressMode is PressMode.Simulate
                // 不允许重试
                || params.noRetry
            ) {
                // These failure texts are compared literally. They must match the strings returned
                // by the press paths, such as "坐标无效" in actualSimulatePress.
                return@subSync finalResult
            }

            // 重试前
            val firstFailureMessage = finalResult.failureMessage //这是失败信息
            //标示首次执行已结束
            firstTimePerform = false
            // 忽略点击结果或未检查到点击结果时，等待1000毫秒后再重试
            if (params.ignoreClickResult || !checkedResult) {
                // The pause lets the UI settle before the node is looked up again.
                delay(1000)
            }

            //重新查找控件节点信息
            findNewNodeInfo()

            //重试中
            finalResult = actualPerform()
            // The retry's state is replaced, so the message records both attempts; a successful
            // retry still carries the first failure text.
            if (finalResult.state is State.Failure) {
                //更新重试失败信息
                finalResult.state = State.Failure(
                    "首次:${firstFailureMessage},重试:${finalResult.failureMessage}"
                )
            } else {
                //更新成功信息
                finalResult.state = State.Success(
                    "首次:${firstFailureMessage},重试:成功"
                )
            }
            return@subSync finalResult
        }
    }

    /**
     * 执行手势操作，并将其错误信息转换为执行结果
     *
     * @return 实际点击操作的执行结果
     */
    open suspend fun actualPerform(): Ship<Boolean> {
        // 执行手势操作，返回错误信息（如果有）
        val errorMessage = performGesture()
        // A blank message counts as success, the same as null.
        if (!errorMessage.isNullOrBlank()) {
            // 如果有错误信息，返回失败结果
            return Ship(
                state = State.Failure(errorMessage)
            )
        }
        // 操作成功，返回成功结果
        return Ship(
            value = true
        )
    }


    /**
     * 执行手势操作的核心方法
     * 支持三种点击模式：模拟点击、控件点击、控件模拟点击
     *
     * @return 手势操作的错误信息，如果成功则返回null
     */
    suspend fun performGesture(): String? = coroutineScope {
        // Capacity 2 fits one item from the action job and one from the check job, so neither
        // trySend can fail for lack of room.
        val channel = Channel<Pair<String, String?>>(2)
        val startTime = System.currentTimeMillis()
        // 根据点击模式创建不同的操作任务
        val action = when (val pressMode = params.pressMode) {
            // 模拟点击模式：直接通过坐标进行模拟点击
            is PressMode.Simulate -> {
                // 显示点击轨迹动画
                val animationJob = scriptTaskQueueControlButton.escape(pressMode.x, pressMode.y)
                // 等待轨迹动画执行完毕
                animationJob?.join()
                // 记录点击坐标日志
                runtimeManager.currentRuntime.scriptLogRecorder.log("点击坐标:x=${pressMode.x},y=${pressMode.y}")
                // 通过坐标进行模拟点击
                val lambda = suspend { actualSimulatePress(pressMode.x.toFloat(), pressMode.y.toFloat()) }
                // Simulate mode makes no widget or cover checks; only the bounds check in
                // actualSimulatePress applies.
                lambda
            }
            // 控件点击
            is PressMode.Widget -> {
                // 通过控件引用获取实际的节点信息
                val realNodeInfo =
                    getRealNodeInfo() ?: return@coroutineScope "目标控件丢失"
                // 检查控件状态，判断是否可以执行点击操作
                val widgetStateOfErrorMessage =
                    checkWidgetState(realNodeInfo, pressMode.oldRect)
                if (widgetStateOfErrorMessage != null) {
                    // 如果控件状态不符合要求，返回错误信息
                    return@coroutineScope widgetStateOfErrorMessage
                }

                // 选择点击坐标：如果使用原始坐标则优先使用原始坐标，否则使用当前界面坐标
                val pressRect =
                    if (params.useOriginalCoordinates) pressMode.oldRect else
                        with(AccUtil) { realNodeInfo.rect }
                // 计算最佳点击坐标
                val point =
                    AccUtil.bestCoordinatesToPress(realNodeInfo, pressRect)
                val x: Int = point.first
                val y: Int = point.second
                // 记录点击坐标日志
                runtimeManager.currentRuntime.scriptLogRecorder.log("点击坐标:x=${x},y=${y}")
                //需要执行的任务
                val lambda = suspend {
                    actualWidgetPress(realNodeInfo, x, y)
                }
                lambda
            }
            // 控件模拟点击模式：结合控件信息和模拟手势进行点击
            is PressMode.WidgetSimulate -> {
                // 通过控件引用获取实际的节点信息
                val realNodeInfo =
                    getRealNodeInfo() ?: return@coroutineScope "目标控件丢失"
                // 检查控件状态，判断是否可以执行点击操作
                val widgetStateOfErrorMessage =
                    checkWidgetState(realNodeInfo, pressMode.oldRect)
                if (widgetStateOfErrorMessage != null) {
                    // 如果控件状态不符合要求，返回错误信息
                    return@coroutineScope widgetStateOfErrorMessage
                }

                // 等待坐标稳定，避免因界面变化导致坐标不准确
                awaitStableCoordinates(realNodeInfo, pressMode.oldRect)
                // 选择点击坐标：如果使用原始坐标则优先使用原始坐标，否则使用当前界面坐标
                val pressRect =
                    if (params.useOriginalCoordinates) pressMode.oldRect else
                        with(AccUtil) { realNodeInfo.rect }
                // 计算最佳点击坐标
                val point =
                    AccUtil.bestCoordinatesToPress(realNodeInfo, pressRect)
                val x: Int = point.first
                val y: Int = point.second
                // 记录点击坐标日志
                runtimeManager.currentRuntime.scriptLogRecorder.log("点击坐标:x=${x},y=${y}")
                // 显示点击轨迹动画
                val animationJob = scriptTaskQueueControlButton.escape(x, y)
                // 等待轨迹动画执行完毕
                animationJob?.join()

                // 检查窗口遮挡情况，判断目标位置是否被其他窗口覆盖
                val windowStateOfErrorMessage = checkWindowCover(realNodeInfo, x, y)
                // The cover check runs after the animation, at the final coordinates about to be
                // pressed.
                if (windowStateOfErrorMessage != null) {
                    // 如果窗口被遮挡，返回错误信息
                    return@coroutineScope windowStateOfErrorMessage
                }
                //需要执行的任务
                val lambda = suspend { actualSimulatePress(x.toFloat(), y.toFloat()) }
                lambda
            }
        }

        // 启动点击动作任务
        val actionJob = launch {
            channel.trySend("actionJob" to action())
        }

        // 创建结果检查协程（如果不需要忽略点击结果）
        val checkJob = if (!params.ignoreClickResult) {
            // 创建结果检查任务
            launch {
                channel.trySend("checkJob" to checkClickResult())
            }
        } else null

        // 等待任一任务完成（返回结果错误 或 点击动作错误），如果点击动作没有错误时还会等待结果检查完成
        while (true) {
            // Every item is handled by the else branch. A check item always ends the wait. An
            // action item ends it on error, or when no check result is pending; otherwise the loop
            // waits for the check item.
            when (val item = channel.receive()) {

                // 如果是点击动作任务返回的结果
                // 如果没有错误信息，等待结果检查任务完成；如果有错误信息，取消结果检查任务
                else -> {
                    if (item.first != "actionJob") {
                        // 结果检查任务返回的结果
                        if (item.second == null) {
                            // 点击已生效，算一下还需要等待多少时长，再结束点击动作所体现出来的时长
                            val endPressTime =
                                params.duration - (System.currentTimeMillis() - startTime)
                            // This keeps the press lasting at least params.duration from
                            // startTime. For example, with duration 300 and 120 ms already gone,
                            // it waits 180 ms; a negative value returns at once.
                            delay(endPressTime)
                            actionJob.cancel()
                            return@coroutineScope item.second
                        } else {
                            // This tells perform that the check failed before the action replied.
                            // The retry then starts without the 1000 ms pause.
                            checkedResult = true
                            //未收到点击回调，立即返回
                            actionJob.cancel()
                            return@coroutineScope item.second
                        }
                    }

                    //有结果
                    if (item.second != null) {
                        // A failed action makes the pending check pointless, so the check is
                        // cancelled before returning.
                        checkJob?.cancel()
                        return@coroutineScope item.second
                    }


                    // With no check job, the action's success is final.
                    if (checkJob == null
                        //结果检查任务已结束时也直接返回
                        || checkJob?.isCompleted == true
                    ) {
                        return@coroutineScope item.second
                    }
                }

            }

        }
        return@coroutineScope null
    }

    /**
     * 获取实际可用的节点信息
     * 优先使用重试节点信息，如果不存在则使用初始构造的节点信息
     *
     * @return 可用的AccessibilityNodeInfo对象，如果不可用则返回null
     */
    private fun getRealNodeInfo(): AccessibilityNodeInfo? {
        // 优先使用重试节点信息，如果不存在则使用初始构造的节点信息
        return retryNodeInfo ?: when (val pressMode = params.pressMode) {
            is PressMode.WidgetSimulate -> pressMode.viewImpl.nodeInfo
            is PressMode.Widget -> pressMode.viewImpl.nodeInfo
            else -> null
        }
    }

    /**
     * 根据控件的find表达式重新查找控件节点信息
     * 用于重试机制中重新获取最新的控件信息
     */
    private fun findNewNodeInfo() {
        val findExpr: (() -> AccessibilityNodeInfo?)? = when (val pressMode = params.pressMode) {
            is PressMode.WidgetSimulate -> pressMode.viewImpl.findExpr
            is PressMode.Widget -> pressMode.viewImpl.findExpr
            else -> null
        }
        findExpr?.let {
            // If the find expression returns null, retryNodeInfo becomes null and getRealNodeInfo
            // falls back to the original node.
            retryNodeInfo = findNewNodeInfo(it)
        }
    }

    /** 结果检查任务是否先于点击动作返回了失败信息 */
    private var checkedResult = false

    /**
     * 等待坐标稳定
     * 在操作过程中，控件位置可能会因界面动画等原因发生变化，此方法用于等待位置稳定
     *
     * @param realNodeInfo 实际的节点信息对象
     * @param oldRect 初始矩形区域
     */
    private suspend fun awaitStableCoordinates(
        realNodeInfo: AccessibilityNodeInfo,
        oldRect: Rect,
    ) {
        // 允许使用不稳定坐标时，直接返回无需等待
        if (params.useUnstableCoordinates) {
            return
        }

        // On the first attempt with delayMillis of at least 30 and an unchanged rect, the
        // stability wait is skipped.
        if (params.delayMillis >= 30 && firstTimePerform && with(AccUtil) { realNodeInfo.rect } == oldRect) {
            return
        }

        // A timeout after 3000 ms is swallowed, so the press still goes ahead with possibly moving
        // coordinates.
        try {
            // 等待坐标稳定，超时时间为3秒
            withTimeout(3000) {
                // 保存上一次的矩形区域
                var lastRect: Rect = oldRect
                // 是否已经稳定一次
                var checkedStable = false
                // 持续监听，直到获取到稳定的两次结果
                while (this.isActive) {
                    // 获取当前控件位置
                    val thisRect = with(AccUtil) { realNodeInfo.rect }
                    // 判断当前位置与上一次位置是否相同
                    val isSame = thisRect == lastRect
                    // This needs two equal comparisons in a row, so the rect must hold across a 30
                    // ms gap twice. For example, equal reads at 0, 30 and 60 ms exit after the
                    // third read.
                    if (isSame && checkedStable) {
                        // 坐标已稳定，退出循环
                        break
                    }
                    checkedStable = isSame
                    lastRect = thisRect
                    // 延迟30毫秒后继续检查
                    delay(30)
                    val refresh = realNodeInfo.refresh()
                    if (!refresh) {
                        // If refresh fails, the node is gone; waiting stops and the last known
                        // rect is used.
                        break
                    }
                }
            }
        } catch (_: Exception) {
            // 超时后忽略异常，继续执行
        }
    }


    /**
     * 模拟点击操作的内部实现
     * 通过AccessibilityService将手势分发到指定位置
     * @param pressX 点击的X坐标
     * @param pressY 点击的Y坐标
     * @return 点击操作的错误信息，如果成功则返回null
     */
    private suspend fun actualSimulatePress(pressX: Float, pressY: Float): String? {
        // 参数校验：检查坐标是否在屏幕范围内
        if (
            pressX < 0
            || pressX > AccUtil.realWidthPixels
            || pressY < 0
            || pressY > AccUtil.realHeightPixels
        ) {
            // Coordinates equal to the real width or height are still accepted. This text is what
            // perform matches to skip retries in Simulate mode.
            return "坐标无效"
        }

        // 创建点击路径（只有一个起点）
        val path = Path().apply {
            // A one-point path held for maxDuration gives a press in place, not a swipe.
            moveTo(pressX, pressY)
        }

        // 创建手势描述，包含持续时间和点击路径
        val singleClickDescription = GestureDescription.StrokeDescription(
            /* path = */ path,
            /* startTime = */ 0,
            /* duration = */ params.maxDuration.toLong()
        )

        // 构建手势对象
        val gesture = GestureDescription.Builder()
            .addStroke(singleClickDescription)
            .build()

        val clickEvent = GestureEvent.Click(pressX, pressY, params.maxDuration.toLong())
        gestureEvent = clickEvent
        // 用于检测手势执行是否超时的再次判定记录
        val lastStartTime = SystemClock.uptimeMillis()
        // 执行手势操作
        val result: String? = suspendCancellableCoroutine { continuation ->
            // 注册取消回调，当协程被取消时取消手势
            continuation.invokeOnCancellation {
                cancelGesture()
            }

            // 注册任务结束时的清理回调
            continuation.context.job.invokeOnCompletion {
                gesturePainter.stop(clickEvent)
            }

            // 分发手势
            val dispatchSuccess = AccService.instance?.dispatchGesture(
                /* gestureDescription = */ gesture,
                /* callback = */ MGestureResultCallback(WeakReference(continuation)),
                /* handler = */ null
            )
            // 成功分发手势时才显示轨迹动画
            if (dispatchSuccess == true) {
                gesturePainter.start(clickEvent)
            }

            // 如果分发失败，返回失败结果
            if (dispatchSuccess != true) {
                // dispatchGesture gives null when no service instance exists. runCatching guards
                // against the continuation already being resumed or cancelled.
                runCatching { continuation.resume("操作执行失败") }
            }
        }

        // 如果执行时长超过了最大时长+500ms（超时限制），并且是被取消的，那么则判定为无障碍服务处理超时
        if (SystemClock.uptimeMillis() - lastStartTime > params.maxDuration + 500
            && result == "操作被取消") {
            // A cancel reported more than maxDuration+500 ms after start is treated as an input
            // failure. For example, with maxDuration 100, that means over 600 ms.
            return "动作输入器异常"
        }

        return result
    }


    /**
     * There is no call that only cancels a dispatched gesture: dispatching another one cancels
     * it, so a 1 ms stroke goes to the screen's far corner.
     */
    private fun cancelGesture() {
        val path = Path().apply {
            moveTo(AccUtil.realWidthPixels.toFloat(), AccUtil.realHeightPixels.toFloat())
        }
        val gesture = GestureDescription.Builder()
            .addStroke(GestureDescription.StrokeDescription(path, 0, 1))
            .build()
        AccService.instance?.dispatchGesture(gesture, null, null)
    }

    /**
     * 控件点击的内部实现
     * 通过AccessibilityNodeInfo的performAction方法直接对控件进行点击
     * @param realNodeInfo 实际的节点信息对象
     * @param pressX 点击的X坐标（用于显示手势动画）
     * @param pressY 点击的Y坐标（用于显示手势动画）
     * @return 点击操作的错误信息，如果成功则返回null
     */
    private suspend fun actualWidgetPress(
        realNodeInfo: AccessibilityNodeInfo,
        pressX: Int,
        pressY: Int,
    ): String? {
        //需要执行的任务
        val deferred = coroutineScope {
            this.async {
                // The animation uses a fixed 5000 ms length. It is stopped when the job completes,
                // so it never outlives the action.
                val clickEvent = GestureEvent.Click(pressX.toFloat(), pressY.toFloat(), 5000)
                gestureEvent = clickEvent
                this@async.coroutineContext.job.invokeOnCompletion {
                    gesturePainter.stop(clickEvent)
                }
                gesturePainter.start(clickEvent)

                //执行控件点击（长按或单击）
                realNodeInfo.performAction(
                    if (params is LongClickParams) {
                        // Only LongClickParams uses a long click; every other params type clicks.
                        AccessibilityNodeInfo.ACTION_LONG_CLICK
                    } else {
                        AccessibilityNodeInfo.ACTION_CLICK
                    }
                )
            }
        }
        //执行结果
        val isSuccess = deferred.await()
        return if (isSuccess) {
            null
        } else {
            "操作执行失败"
        }
    }


    /**
     * 检查点击操作的结果
     * 通过监听无障碍服务的事件来判断点击是否生效
     *
     * @return 点击结果的错误信息，如果点击成功则返回null
     */
    private suspend fun checkClickResult(): String? {
        val result = try {
            // 计算首次等待时长（手势持续时间减100毫秒，最小为0）
            val firstWaitTime = (params.duration.toLong() - 100).coerceAtLeast(0)
            if (firstWaitTime > 0) {
                delay(firstWaitTime)
            }
            // 计算第二段等待时长（基于手势持续时间）
            val secondWaitTime = params.duration - firstWaitTime

            // 计算再次的等待时长，允许重试且为首次执行时为1.5s，否则为500ms
            val thirdWaitTime = if (params.noRetry || !firstTimePerform) 500 else 1500

            // 计算总检查时长，包含额外延迟
            val checkClickResultTime =
                params.maxDuration - params.duration + secondWaitTime + thirdWaitTime

            // With maxDuration 500, duration 300, a first attempt and retry allowed, the limit is
            // 500-300+100+1500=1800 ms. This comes after the first wait. A timeout becomes
            // "未收到点击监听回调".
            withTimeout(checkClickResultTime) {
                // 监听目标事件
                suspendCancellableCoroutine<String?> { continuation ->
                    val listener = object : AccEventListener {
                        override suspend fun onAccEvent(event: AccEvent) {
                            // Later events may arrive after the first resume, so repeated resumes
                            // are swallowed.
                            runCatching { continuation.resume(null) }
                        }
                    }
                    accServiceCallbackCollection.registerEventListener(
                        listener, getTargetEvents()
                    )

                    // The listener is removed when the timeout scope ends, whether by event,
                    // timeout or cancellation.
                    this@withTimeout.coroutineContext[Job]?.invokeOnCompletion {
                        accServiceCallbackCollection.unregisterEventListener(listener)
                    }
                }
            }

        } catch (_: Exception) {
            "未收到点击监听回调"
        }
        return result
    }


    /**
     * 根据点击模式获取需要监听的无障碍事件类型
     * @return 无障碍事件类型常量
     */
    private fun getTargetEvents(): Int {
        // Params types other than long, double or single click listen for both click and
        // long-click events.
        return when {
            // 长按事件
            params is LongClickParams -> AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
            // 点击或双击事件
            params is DoubleClickParams || params is ClickParams -> AccessibilityEvent.TYPE_VIEW_CLICKED
            // 其他类型的事件
            else -> AccessibilityEvent.TYPE_VIEW_CLICKED or
                    AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
        }
    }

    /**
     * 检查控件状态是否符合点击要求
     *
     * @param realNodeInfo 实际的节点信息对象
     * @param oldRect 初始记录的矩形区域
     * @return 控件状态错误信息，如果状态正常则返回null
     */
    private fun checkWidgetState(
        realNodeInfo: AccessibilityNodeInfo,
        oldRect: Rect,
    ): String? {
        // refresh runs even when ignoreWidgetState is set, so the bounds read below reflect the
        // current layout.
        val refresh = realNodeInfo.refresh()
        if (!params.ignoreWidgetState && !refresh) {
            // 控件已失效
            return "目标控件已失效"
        }
        // This compares against the rect recorded with the mode, not the rect after any stability
        // wait.
        if (params.disallowCoordinatesChange && oldRect != with(AccUtil) { realNodeInfo.rect }) {
            // 控件位置已改变
            return "目标控件偏离初始位置"
        }
        return null
    }

    /**
     * 检查目标点击位置是否被其他窗口遮挡
     *
     * @param realNodeInfo 实际的节点信息对象
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     * @return 窗口遮挡错误信息，如果未被遮挡则返回null
     */
    private fun checkWindowCover(
        realNodeInfo: AccessibilityNodeInfo,
        x: Int,
        y: Int,
    ): String? {
        // 除非忽略窗口遮挡，否则就会进行遮挡检查
        if (!params.ignoreWindowCover) {
            // 重用rect对象
            val rect = Rect()

            // 获取所有窗口
            val windows = AccService.instance?.windows ?: return null
            // 过滤出有用的窗口
            val usefulWindows = with(AccUtil) { windows.usefulWindows() }

            if (usefulWindows != null && usefulWindows.isNotEmpty()) {

                // The last useful window is never treated as a cover. The search stops at the
                // first window that is the target's own window or contains the point. So only
                // windows listed before the target's window can count as covering it.
                val coverByWindow = usefulWindows
                    // 排除最后一个窗口
                    .minus(usefulWindows.last())
                    // 找到包含目标点击位置的窗口
                    .firstOrNull {
                        // 排除没有根节点的窗口
                        if (it.root == null) return@firstOrNull false

                        // 以窗口id作为比较依据
                        if (it.id == realNodeInfo.windowId) {
                            return@firstOrNull true
                        }

                        // 获取窗口边界
                        it.getBoundsInScreen(rect)
                        // 判断是否包含点击位置
                        return@firstOrNull rect.contains(x, y)
                    }?.let {
                        // 避免误以自己所属窗口作为遮盖
                        if (it.id == realNodeInfo.windowId) {
                            // Stopping on the target's own window means later windows at the same
                            // point are ignored, and no cover is reported.
                            null
                        } else {
                            it
                        }
                    }

                if (coverByWindow != null) {
                    // 被遮挡
                    record(windows, coverByWindow)
                    return "目标点击位置被窗口遮挡"
                }
            }
        }

        return null
    }
}
