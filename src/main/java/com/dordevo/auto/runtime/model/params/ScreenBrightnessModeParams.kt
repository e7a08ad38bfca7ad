/*
 * Carries one brightness mode value, which toString shows after the parent text.
 */
package com.dordevo.auto.runtime.model.params

internal class ScreenBrightnessModeParams(
    val mode: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},mode=$mode"
    }
}
