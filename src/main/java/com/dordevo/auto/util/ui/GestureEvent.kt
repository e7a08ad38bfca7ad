package com.dordevo.auto.util.ui

import android.graphics.PointF
import android.graphics.RectF

/**
 * 手势事件
 */

sealed class GestureEvent(val duration: Long) {

    /**输入过程*/
    open class Input(
        /**输入框的区域*/
        val rectF: RectF,
        duration: Long
    ) : GestureEvent(duration)

    /**点击过程*/
    open class Click(
        /**点击坐标*/
        val rawX: Float,
        val rawY: Float,
        duration: Long,
    ) : GestureEvent(duration)

    /**滑动过程*/
    open class Slide(
        /**起点坐标*/
        val from: PointF,
        /**终点坐标*/
        val to: PointF,
        duration: Long,
    ) : GestureEvent(duration)

}
