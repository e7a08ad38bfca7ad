/*
 * Base params that store delayMillis themselves and list it in toString.
 */
package com.dordevo.auto.runtime.model.params

open class TerminalActionParams(
    val delayMillis: Int
) : ActionParams() {

    override fun toString(): String {
        return "${super.toString()},delayMillis=$delayMillis"
    }
}
