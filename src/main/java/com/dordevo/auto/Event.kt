/*
 * Bit-flag events that plus combines by OR-ing their values.
 */
package com.dordevo.auto

open class Event private constructor(val value: Int) {
    object MoreFunctionButton : Event(0b00000001)
    operator fun plus(event: Event): Event {
        return Event(value or event.value)
    }
}
