/*
 * A LinearLayoutManager whose smooth scrolls run in one of two modes, set through
 * setSmoothTypeAndValue. In speed mode, a fixed milliseconds-per-pixel rate sets the duration. In
 * time mode, every scroll gets the same duration. smoothScrollToPositionWithOffset builds a
 * LinearSmoothScroller that reads the manager's mode fields each time it is asked for a value, not
 * when it is created. It can also place the target at a given offset from the start of the list.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class MLinearLayoutManager : LinearLayoutManager {

    companion object {
        const val SCROLL_TYPE_SPEED = 0
        const val SCROLL_TYPE_TIME = 1
        private const val DEFAULT_SCROLL_SPEED = 25L
        private const val DEFAULT_SCROLL_TIME = 250L
    }

    /**
     * Time mode is the default. Any value other than SCROLL_TYPE_SPEED behaves as time mode,
     * because the scroller only tests for SCROLL_TYPE_SPEED.
     */
    private var smoothType = SCROLL_TYPE_TIME
    private var smoothSpeed = DEFAULT_SCROLL_SPEED
    private var smoothTime = DEFAULT_SCROLL_TIME

    /**
     * Only the field for the chosen mode is overwritten, so switching back to the other mode
     * reuses that mode's last stored value.
     */
    fun setSmoothTypeAndValue(type: Int, value: Long) {
        smoothType = type
        if (type == SCROLL_TYPE_SPEED) {
            smoothSpeed = value
        } else {
            smoothTime = value
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attributeSet, defStyleAttr, defStyleRes)

    /**
     * The state is not used, and the null offset keeps the scroller's default snapping.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State,
                                        position: Int) = smoothScrollToPositionWithOffset(recyclerView.context, position, null)

    fun smoothScrollToPositionWithOffset(context: Context, position: Int, offset: Int?) {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                // With viewStart 300, boxStart 0 and offset 20, dt is -320. The view's start
                // therefore lands at -20, and snapPreference is ignored.
                return if (offset != null) {
                    // Align the target view's start with the box start, shifted by offset
                    boxStart - viewStart - offset
                } else {
                    super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // The result is milliseconds per pixel. For example, 25 / 480 dpi is about 0.052
                // ms per pixel, so a larger value scrolls more slowly.
                return if (smoothType == SCROLL_TYPE_SPEED) {
                    smoothSpeed.toFloat() / displayMetrics.densityDpi
                } else {
                    super.calculateSpeedPerPixel(displayMetrics)
                }
            }

            // dx is not used in time mode, so short and long scrolls take the same time.
            override fun calculateTimeForScrolling(dx: Int): Int {
                return if (smoothType == SCROLL_TYPE_SPEED) {
                    super.calculateTimeForScrolling(dx)
                } else {
                    // Fixed duration derived from smoothTime, independent of the distance
                    ceil(smoothTime.toDouble() / 10 / 0.3356).toInt()
                }
            }
        }

        // The target must be set before startSmoothScroll, which hands the scroller to the
        // RecyclerView.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
