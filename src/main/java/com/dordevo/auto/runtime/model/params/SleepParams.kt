/*
 * Holds a sleep length in milliseconds as a Long, which toString shows.
 */
package com.dordevo.auto.runtime.model.params

class SleepParams(
    val millis: Long
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},millis=$millis"
    }
}
