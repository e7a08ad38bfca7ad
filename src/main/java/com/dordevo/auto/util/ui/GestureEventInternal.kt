package com.dordevo.auto.util.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF

/**
 * 手势事件内部使用类，非API内容
 */
sealed class GestureEventInternal(
    val view: GestureDrawView,
    val event: GestureEvent
) {

    /**
     * The state only moves forward, NEW, ACTIVE, COMPLETING, COMPLETED, and each of start, stop
     * and clear returns early unless it is in the state it expects.
     */
    companion object {
        const val STATE_NEW = 0
        const val STATE_ACTIVE = 1
        const val STATE_COMPLETING = 2
        const val STATE_COMPLETED = 3
    }

    abstract val activeAnimator: ValueAnimator

    /**
     * After the active phase ends, this keeps the gesture drawn for one more second, with
     * completingProcess rising linearly from 0 to 1.
     */
    private val completingAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_000
        interpolator = null
        addUpdateListener {
            completingProcess = it.animatedFraction
            view.invalidate()
        }
    }

    var state: Int = STATE_NEW

    var activeProcess: Float = 0f

    var completingProcess: Float = 0f

    fun clear() {
        // clear is reached from both end and cancel of the completing animator, so this guard
        // makes the work and the callback run at most once.
        if (state == STATE_COMPLETED) return
        state = STATE_COMPLETED
        if (view.gestureEvents[event] === this) {
            view.gestureEvents.remove(event)
        }
        // The completion callback fires only when the last running gesture leaves the map.
        if (view.gestureEvents.size == 0) {
            view.gestureCompletedCallback?.invoke()
        }
        if (view.lastGestureEvent == this) {
            view.lastGestureEvent = null
        }
        // Listeners are removed before cancel so that onAnimationCancel cannot call stop or clear
        // again.
        activeAnimator.removeAllListeners()
        completingAnimator.removeAllListeners()
        activeAnimator.cancel()
        completingAnimator.cancel()
        view.invalidate()
    }

    fun start() {
        if (state != STATE_NEW) return
        state = STATE_ACTIVE
        // Only one gesture is kept per event key, so an earlier gesture for the same event is
        // moved to completing before it is replaced.
        view.gestureEvents[event]?.stop()
        view.gestureEvents[event] = this
        view.lastGestureEvent = this
        activeAnimator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                stop()
            }

            override fun onAnimationCancel(animator: Animator) {
                stop()
            }

            override fun onAnimationRepeat(animator: Animator) {}

        })
        activeAnimator.start()
    }

    fun stop() {
        if (state != STATE_ACTIVE) return
        state = STATE_COMPLETING
        // Listeners are dropped before cancel, otherwise cancelling would call stop again from
        // onAnimationCancel.
        activeAnimator.removeAllListeners()
        activeAnimator.cancel()
        completingAnimator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                clear()
            }

            override fun onAnimationCancel(animator: Animator) {
                clear()
            }

            override fun onAnimationRepeat(animator: Animator) {}

        })
        completingAnimator.start()
    }

    class Click(event: GestureEvent.Click, view: GestureDrawView): GestureEventInternal(view, event) {

        var startPoint: PointF = PointF(
            event.rawX - view.globalOffset.x,
            event.rawY - view.globalOffset.y
        )

        override val activeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = event.duration
            interpolator = null
            addUpdateListener {
                activeProcess = it.animatedFraction
                // The position is recomputed on every frame so the mark follows changes to
                // view.globalOffset.
                startPoint = PointF(
                    event.rawX - view.globalOffset.x,
                    event.rawY - view.globalOffset.y
                )
                view.invalidate()
            }
        }

    }

    class Slid(event: GestureEvent.Slide, view: GestureDrawView): GestureEventInternal(view, event) {

        private val offsets: PointF = PointF(
            event.to.x - event.from.x,
            event.to.y - event.from.y
        )

        var startPoint: PointF = PointF(
            event.from.x - view.globalOffset.x,
            event.from.y - view.globalOffset.y
        )

        /**
         * This starts equal to startPoint, so a zero-length line is drawn until the first frame.
         */
        var endPoint: PointF = startPoint

        override val activeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = event.duration
            interpolator = null
            addUpdateListener {
                val process = it.animatedFraction
                activeProcess = process
                startPoint = PointF(
                    event.from.x - view.globalOffset.x,
                    event.from.y - view.globalOffset.y
                )
                // The end moves linearly from `from` to `to`. For example, from (0,0) to (100,50)
                // at fraction 0.4 gives (40,20), before the global offset is subtracted.
                endPoint = PointF(
                    event.from.x + offsets.x * process - view.globalOffset.x,
                    event.from.y + offsets.y * process - view.globalOffset.y
                )
                view.invalidate()
            }
        }

    }

    class Input(event: GestureEvent.Input, view: GestureDrawView): GestureEventInternal(view, event) {

        var rectF: RectF = RectF(
            event.rectF.left - view.globalOffset.x,
            event.rectF.top - view.globalOffset.y,
            event.rectF.right - view.globalOffset.x,
            event.rectF.bottom - view.globalOffset.y
        )

        override val activeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = event.duration
            interpolator = null
            addUpdateListener {
                activeProcess = it.animatedFraction
                // The rectangle is rebuilt each frame so it follows changes to view.globalOffset.
                rectF = RectF(
                    event.rectF.left - view.globalOffset.x,
                    event.rectF.top - view.globalOffset.y,
                    event.rectF.right - view.globalOffset.x,
                    event.rectF.bottom - view.globalOffset.y
                )
                view.invalidate()
            }
        }

    }

}
