/*
 * Carries one brightness level, which toString shows after the parent text.
 */
package com.dordevo.auto.runtime.model.params

internal class ScreenBrightnessParams(
    val level: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},level=$level"
    }
}
