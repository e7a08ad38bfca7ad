/*
 * Holds a located view, its earlier bounds and a scroll orientation for a scroll; delayMillis is
 * passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

import android.graphics.Rect
import com.dordevo.auto.runtime.module.find.ViewImpl

internal class ScrollParams(
    val viewImpl: ViewImpl,
    val oldRect: Rect,
    val scrollOrientation: Int,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis) {
    /**
     * Lists only the orientation, so viewImpl and oldRect do not appear.
     */
    override fun toString(): String {
        return "${super.toString()},scrollOrientation=$scrollOrientation"
    }
}
