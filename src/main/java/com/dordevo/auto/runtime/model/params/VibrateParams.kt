/*
 * Holds one vibration duration, which toString shows after the parent text.
 */
package com.dordevo.auto.runtime.model.params

class VibrateParams(
    val duration: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},duration=$duration"
    }
}
