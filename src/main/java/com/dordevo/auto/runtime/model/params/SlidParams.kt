/*
 * Holds the start and end points and a duration for a slide, plus the exactResult flag;
 * delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

internal class SlidParams(
    val sX: Int,
    val sY: Int,
    val eX: Int,
    val eY: Int,
    val duration: Int,
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis) {
    /**
     * exactResult is not listed here.
     */
    override fun toString(): String {
        return "${super.toString()},sX=$sX,sY=$sY,eX=$eX,eY=$eY,duration=$duration"
    }
}
