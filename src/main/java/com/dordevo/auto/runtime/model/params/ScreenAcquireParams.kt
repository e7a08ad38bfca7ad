/*
 * Holds a timeout and a duration for screen acquisition; toString lists both after the parent
 * text.
 */
package com.dordevo.auto.runtime.model.params

class ScreenAcquireParams(
    val acquirementTimeout: Int,
    val duration: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},acquirementTimeout:$acquirementTimeout, duration=$duration"
    }
}
