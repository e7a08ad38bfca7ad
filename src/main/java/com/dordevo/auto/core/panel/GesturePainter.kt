/*
 * Draws gesture traces in a full-screen overlay that lets touches pass through. The overlay exists
 * only while overlay permission is granted, the accessibility service is active and the painter is
 * enabled. A collector combines those three flows and calls create or destroy, which hop onto a
 * main-thread scope that owns the isCreated, isShowing and drawView state. start reveals a hidden
 * overlay, and each completed gesture arms a three-second timer that hides it again. close must be
 * awaited so pending main-thread work finishes before the scope ends.
 */
package com.dordevo.auto.core.panel

import android.content.Context
import com.dordevo.auto.AccService
import com.dordevo.auto.AccState
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.R
import com.dordevo.auto.runtime.MCloseable
import com.dordevo.auto.util.ui.GestureDrawView
import com.dordevo.auto.util.ui.GestureEvent
import com.dordevo.auto.util.ui.GestureEventListener
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class GesturePainter : GestureEventListener, MCloseable {

    companion object {
        private const val TAG = "GesturePainterDrawLayer"
    }

    private var hideTimer: Job? = null

    /**
     * Cancelling the previous timer means only the latest completed gesture counts. The delay runs
     * in GlobalScope, but the hide hops back onto the main scope, where isShowing and EasyFloat
     * are handled.
     */
    private fun scheduleToHide() {
        hideTimer?.cancel()
        hideTimer = GlobalScope.launch {
            delay(3_000)
            scope.launch {
                if (isShowing) {
                    isShowing = false
                    EasyFloat.hideAppFloat(TAG)
                }
            }
        }
    }

    var isCreated = false
        private set

    private var isShowing = false

    /**
     * 是否启用手势绘制轨迹画笔（可能接口未打开，此时无效）
     */
    val enableFlow = MutableStateFlow(MelodyClient.Config.GesturePainter.enable)

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 是否启用绘制轨迹
     */
    var pathLineEnable = MelodyClient.Config.GesturePainter.pathLineEnable
        set(value) {
            // The field changes only when this main-thread coroutine runs, so reading the property
            // right after setting it can still return the old value.
            scope.launch {
                drawView?.pathLineEnable = value
                field = value
            }
        }

    /**
     * 是否启用当前动作的指示线
     */
    var enableIndicationLine = MelodyClient.Config.GesturePainter.indicationLineEnable
        set(value) {
            scope.launch {
                drawView?.enableIndicationLine = value
                field = value
            }
        }

    /**
     * Any change to permission, service state or enable re-evaluates the overlay. create and
     * destroy ignore repeats, so the same result emitted twice does nothing.
     */
    private val job = scope.launch {
        combine(
            PermissionWatcher.canDrawOverlaysStateFlow,
            AccService.stateFlow,
            enableFlow,
        ) { show, acc, enable ->
            when {
                show && acc is AccState.Active && enable -> create(acc.acc)
                else -> destroy()
            }
        }.collect()
    }

    /**
     * Showing is dispatched to the main scope, but the event reaches drawView at once. Cancelling
     * hideTimer stops a pending hide from firing during the new gesture.
     */
    override fun start(event: GestureEvent) {
        scope.launch {
            if (isCreated) {
                hideTimer?.cancel()
                if (!isShowing) {
                    isShowing = true
                    EasyFloat.showAppFloat(TAG)
                }
            }
        }
        drawView?.start(event)
    }

    override fun stop(event: GestureEvent?) {
        drawView?.stop(event)
    }

    override fun clear(event: GestureEvent?) {
        drawView?.clear(event)
    }

    /**
     * The outer check skips a needless launch, and the inner one on the main thread catches
     * launches queued before the first one ran. isShowing starts true because the overlay is
     * visible once created.
     */
    private fun create(context: Context) {
        if (isCreated) {
            return
        }
        scope.launch {
            if (isCreated) {
                return@launch
            }
            isCreated = true
            isShowing = true

            createDrawLayer(context)
        }
    }

    private fun destroy() {
        if (!isCreated) {
            return
        }
        scope.launch {
            if (!isCreated) {
                return@launch // 防止重复执行
            }
            isCreated = false
            isShowing = false
            // The callback is dropped first so the view being torn down cannot re-arm the hide
            // timer.
            drawView?.setGestureCompletedCallback(null)
            hideTimer?.cancel()
            clear()
            EasyFloat.dismissAppFloat(TAG)
            drawView = null
        }
    }

    private fun createDrawLayer(context: Context) {
        if (EasyFloat.existTag(TAG)) {
            return
        }
        EasyFloat.with(context)
            .setTag(TAG)
            // 配置浮窗
            .setDragEnable(false)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setAppFloatInterruptEvent(interruptTouch = false, touchable = false)
            .setMatchParent(widthMatch = true, heightMatch = true)
            .setAppFloatAnimator(null)
            .setLayout(R.layout.layout_gesture_painter) {
                val drawView: GestureDrawView = it.requireViewById(R.id.gestureDrawView)
                drawView.isDebug = MelodyClient.Config.isDebug
                drawView.enableIndicationLine = enableIndicationLine
                drawView.pathLineEnable = pathLineEnable
                drawView.setGestureCompletedCallback {
                    scheduleToHide()
                }
                this.drawView = drawView
            }
            .create()
    }

    private var drawView: GestureDrawView? = null

    /**
     * The collector is stopped first so it cannot create the layer again. Joining the scope's
     * children then waits for the teardown that destroy launched before the scope is cancelled.
     */
    override suspend fun close() {
        job.cancelAndJoin()
        destroy() // 先等异步完成
        scope.coroutineContext.job.children.forEach { it.join() }
        scope.cancel()
    }
}
