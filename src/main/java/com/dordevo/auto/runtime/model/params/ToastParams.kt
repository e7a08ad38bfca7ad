/*
 * Holds the toast text and its duration, and toString lists both.
 */
package com.dordevo.auto.runtime.model.params

class ToastParams(
    val content: String,
    val duration: Int
) : ActionParams() {
    override fun toString(): String {
        return "${super.toString()},content=$content,duration=$duration"
    }
}
