/*
 * Holds a located view and an index for a text click; delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

import com.dordevo.auto.runtime.module.find.ViewImpl

internal class TextClickParams(
    val viewImpl: ViewImpl,
    val index: Int,
    delayMillis: Int,
) : NeedScreenActionParams(delayMillis) {

    /**
     * viewImpl is not listed here.
     */
    override fun toString(): String {
        return "${super.toString()}, index=$index"
    }
}
