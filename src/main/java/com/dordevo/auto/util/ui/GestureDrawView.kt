/*
 * Draws a transparent overlay that shows automated gestures. start, stop and clear arrive through
 * the listener interface, are posted to the main thread, and act on per-event wrapper objects that
 * are built around this view. onDraw walks the wrappers in gestureEvents and draws each one by its
 * state. A state of 1 draws it at full opacity with crosshair lines, 2 draws it fading by its
 * completingProcess, and any other value draws nothing. All helpers share one Paint, and in debug
 * mode the last event's point is printed in screen coordinates.
 */
package com.dordevo.auto.util.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import com.dordevo.auto.util.dp
import com.dordevo.auto.util.getRealDisplaySize
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

class GestureDrawView : View, GestureEventListener {

    /**
     * Used only for the debug coordinate text in onDraw; an Input or a null value prints X:0 Y:0.
     */
    var lastGestureEvent: GestureEventInternal? = null

    /**
     * ConcurrentHashMap lets onDraw iterate the values while entries change elsewhere without a
     * ConcurrentModificationException. The shown GestureEvent classes don't override equals, so
     * clear and stop find an entry only when given the same instance that was passed to start.
     */
    var gestureEvents = ConcurrentHashMap<GestureEvent, GestureEventInternal>()
    var isDebug = false
        set(value) {
            field = value
            postInvalidate()
        }
    var enableIndicationLine = true
    var pathLineEnable = true
    /**
     * setGestureCompletedCallback invokes this at once when no events are held.
     */
    internal var gestureCompletedCallback: (() -> Unit)? = null

    private val realSize = getRealDisplaySize(context)
    /**
     * For example, a display 1080 wide gives a radius of 30, while one 720 wide gives 25.
     */
    private val indicationPointRadius = if (realSize.x > 720) 30f else 25f
    /**
     * The alpha byte is 00, so this colour is fully transparent.
     */
    private val backgroundColor = Color.parseColor("#00FFFFFF")
    private val hintTextColor = Color.parseColor("#FF0000")
    private val pointColor1 = Color.parseColor("#FF0000")
    private val pathColor = Color.parseColor("#15FFE9")
    private val locateColor = Color.parseColor("#6495ED")
    private val indicationPointColor = Color.parseColor("#FFFFFF")
    private val indicationPointShadowColor = Color.parseColor("#888888")
    /**
     * Screen position of this view's top-left corner, refreshed by the layout listener; it is
     * added to drawn points only for the debug text.
     */
    var globalOffset = Point()

    private val mHintPaint = TextPaint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        textSize = 14.dp().toFloat()
        color = hintTextColor
    }

    /**
     * Every helper sets the colour before the alpha, because setColor also replaces the alpha;
     * reversing the order would lose the fade.
     */
    private val mGesturePaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        strokeWidth = 2f
    }

    /** Keeps the on-screen offset of this view up to date after each layout. */
    private val onLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val location = IntArray(2)
        getLocationOnScreen(location)
        globalOffset = Point(location[0], location[1])
        postInvalidate()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Draws three layers at the point with the given alpha: a filled white disc one pixel smaller
     * than the radius, a 1px white outline at the full radius with a grey shadow, and a 2px red
     * dot at the centre.
     */
    private fun drawIndicationCircle(canvas: Canvas, point: PointF, alpha: Int) {
        val pointX = point.x
        val pointY = point.y
        mGesturePaint.apply {
            color = indicationPointColor
            setAlpha(alpha)
        }.run {
            canvas.drawCircle(
                pointX,
                pointY,
                indicationPointRadius - 1,
                this
            )
        }
        mGesturePaint.apply {
            color = indicationPointColor
            setAlpha(alpha)
            setShadowLayer(2f, 0f, 0f, indicationPointShadowColor)
            style = Paint.Style.STROKE
            strokeWidth = 1f
        }.run {
            canvas.drawCircle(
                pointX,
                pointY,
                indicationPointRadius,
                this
            )
        }
        // Restores fill style, 2px width and no shadow, otherwise the red dot and later helpers
        // would draw as shadowed 1px outlines.
        mGesturePaint.apply {
            style = Paint.Style.FILL
            strokeWidth = 2f
            clearShadowLayer()

        }
        mGesturePaint.apply {
            color = pointColor1
            setAlpha(alpha)
        }.run {
            canvas.drawCircle(
                pointX,
                pointY,
                2f,
                this
            )
        }
    }

    /**
     * Crosses the whole view through the point, vertically and horizontally; setColor makes these
     * lines opaque whatever alpha was used before.
     */
    private fun drawIndicationLine(canvas: Canvas, point: PointF) {
        if (!enableIndicationLine) {
            return
        }
        val pointX = point.x
        val endHeight = height.toFloat()
        val endWidth = width.toFloat()
        mGesturePaint.apply {
            color = locateColor
        }.run {
            canvas.drawLine(
                pointX,
                0f,
                pointX,
                endHeight,
                this
            )
        }
        val pointY = point.y
        mGesturePaint.apply {
            color = locateColor
        }.run {
            canvas.drawLine(
                0f,
                pointY,
                endWidth,
                pointY,
                this
            )
        }

    }

    /**
     * Joins a slide's start and end points, fading with the alpha passed in.
     */
    private fun drawPathLine(canvas: Canvas, startPoint: PointF, endPoint: PointF, alpha: Int) {
        if (!pathLineEnable) {
            return
        }
        mGesturePaint.apply {
            color = pathColor
            setAlpha(alpha)
        }.run {
            canvas.drawLine(
                startPoint.x,
                startPoint.y,
                endPoint.x,
                endPoint.y,
                this
            )
        }
    }

    /**
     * Outlines the input area with a 3px rounded rectangle of corner radius 7, then restores fill
     * style and 2px width for the next helper.
     */
    private fun drawRect(canvas: Canvas, rectF: RectF, alpha: Int) {
        mGesturePaint.apply {
            color = locateColor
            setAlpha(alpha)
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }.run {
            canvas.drawRoundRect(
                rectF,
                7f,
                7f,
                this
            )
        }
        mGesturePaint.apply {
            style = Paint.Style.FILL
            strokeWidth = 2f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so a re-attached view does not register
        // the listener twice.
        addOnLayoutChangeListener(onLayoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnLayoutChangeListener(onLayoutChangeListener)
    }

    override fun onDraw(canvas: Canvas) {

        canvas.drawColor(backgroundColor)
        for (event in gestureEvents.values) {
            // Full opacity: Click marks its start point, and Slid marks its end point and draws
            // its path line; both get crosshairs.
            if (event.state == 1) {
                when (event) {
                    is GestureEventInternal.Click -> {
                        val startPoint = event.startPoint
                        drawIndicationLine(canvas, startPoint)
                        drawIndicationCircle(canvas, startPoint, 255)
                    }
                    is GestureEventInternal.Slid -> {
                        val endPoint = event.endPoint
                        val startPoint = event.startPoint
                        drawIndicationLine(canvas, endPoint)
                        drawPathLine(canvas, startPoint, endPoint, 255)
                        drawIndicationCircle(canvas, endPoint, 255)
                    }
                    is GestureEventInternal.Input -> {
                        drawRect(canvas, event.rectF, 255)
                    }
                }
            } else if (event.state == 2) {
                // Fades out as completingProcess grows; for example 0.4 gives 255 - 102 = 153. No
                // crosshairs are drawn in this state.
                val alpha = 255 - (event.completingProcess * 255).toInt()
                when (event) {
                    is GestureEventInternal.Click -> {
                        drawIndicationCircle(canvas, event.startPoint, alpha)
                    }
                    is GestureEventInternal.Slid -> {
                        val endPoint = event.endPoint
                        val startPoint = event.startPoint
                        drawPathLine(canvas, startPoint, endPoint, alpha)
                        drawIndicationCircle(canvas, endPoint, alpha)
                    }
                    is GestureEventInternal.Input -> {
                        drawRect(canvas, event.rectF, alpha)
                    }
                }
            }
        }
        if (isDebug) {
            val endPoint = when (val gestureEvent = lastGestureEvent) {
                is GestureEventInternal.Click -> {
                    gestureEvent.startPoint
                }
                is GestureEventInternal.Slid -> {
                    gestureEvent.endPoint
                }
                is GestureEventInternal.Input, null -> {
                    null
                }
            }
            // Without a point the value falls back to the string "0", so the text reads X:0 Y:0.
            val realX = endPoint?.x?.plus(globalOffset.x)?.toInt() ?: "0"
            val realY = endPoint?.y?.plus(globalOffset.y)?.toInt() ?: "0"
            var hintText = "X:$realX Y:$realY"
            val hintPadding = debugHintPadding
            // Right-aligned: x is the width minus the padding minus the text width; the baseline
            // sits at the padding plus half the text size plus half of the absolute value of
            // ascent plus descent.
            canvas.drawText(
                hintText,
                width - hintPadding - mHintPaint.measureText(hintText),
                hintPadding + mHintPaint.textSize / 2 + abs(mHintPaint.ascent() + mHintPaint.descent()) / 2,
                mHintPaint
            )

        }
    }

    fun setGestureCompletedCallback(callback: (() -> Unit)?) {
        this.gestureCompletedCallback = callback
        // Fires immediately when nothing is held, so a callback registered after every event has
        // gone is still called.
        if (gestureEvents.size == 0) {
            gestureCompletedCallback?.invoke()
        }
    }

    @MainThread
    override fun start(event: GestureEvent) {
        // The wrapper is built and started in a later message on the view's queue, so start, stop
        // and clear run in the order they were called.
        post {
            when (event) {
                is GestureEvent.Slide -> {
                    GestureEventInternal.Slid(
                        event,
                        this
                    )
                }
                is GestureEvent.Click -> {
                    GestureEventInternal.Click(
                        event,
                        this
                    )
                }
                is GestureEvent.Input -> {
                    GestureEventInternal.Input(
                        event,
                        this
                    )
                }
            }.run {
                start()
            }
        }
    }

    @MainThread
    override fun clear(event: GestureEvent?) {
        post {
            // A null event clears every held wrapper; otherwise only the wrapper for that exact
            // instance is cleared, and an unknown event is ignored.
            if (event == null) {
                for (gestureEventInternal in gestureEvents.values) {
                    gestureEventInternal.clear()
                }
            } else {
                gestureEvents[event]?.clear()
            }
        }
    }

    @MainThread
    override fun stop(event: GestureEvent?) {
        post {
            // Same rule as clear: null stops every held wrapper, and an unknown event is ignored.
            if (event == null) {
                for (gestureEventInternal in gestureEvents.values) {
                    gestureEventInternal.stop()
                }
            } else {
                gestureEvents[event]?.stop()
            }
        }
    }

    companion object {
        /**
         * The same padding is used from the right edge and from the top edge of the debug text.
         */
        private val debugHintPadding = 5.dp()
    }

}
