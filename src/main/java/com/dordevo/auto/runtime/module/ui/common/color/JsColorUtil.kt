/*
 * Wraps Android color parsing and ARGB packing, returning null instead of throwing when the call
 * fails.
 */
package com.dordevo.auto.runtime.module.ui.common.color

import android.graphics.Color

/**
 * Android颜色JS工具类
 */
object JsColorUtil {

    /**
     * Accepts whatever Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB".
     */
    fun parse(colorString: String): Int? {
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            null
        }
    }

    fun argb(a: Int, r: Int, g: Int, b: Int): Int? {
        return try {
            Color.argb(a, r, g, b)
        } catch (e: Exception) {
            null
        }
    }
}
