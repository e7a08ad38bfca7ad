/*
 * Translates a pipe-separated list of gravity names into one combined Android Gravity bit mask, or
 * null when it cannot.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

import android.view.Gravity

object JsGravity {

    private val gravityMap: Map<String, Int> = mapOf(
        "center" to Gravity.CENTER,
        "center_horizontal" to Gravity.CENTER_HORIZONTAL,
        "center_vertical" to Gravity.CENTER_VERTICAL,
        "start" to Gravity.START,
        "end" to Gravity.END,
        "top" to Gravity.TOP,
        "bottom" to Gravity.BOTTOM
    )

    fun getAndroidGravity(gravityString: String): Int? {
        // Whitespace around each name is trimmed, so "top | end" works, but names must match the
        // map keys exactly.
        val parts = gravityString.split("|").map { it.trim() }
        return try {
            // One unknown name makes the whole result null rather than being skipped.
            if (parts.isNotEmpty() && parts.all { gravityMap.containsKey(it) }) {
                var result = gravityMap.getValue(parts.first())
                for (i in 1 until parts.size) {
                    // Flags are ORed, so "center_vertical|start" yields both bits.
                    result = result or gravityMap.getValue(parts[i])
                }
                result
            } else null
        } catch (e: Exception) {
            null
        }
    }
}
