/*
 * Holds a duration and the exactResult flag for screen on; delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

internal class ScreenOnParams(
    val duration: Int,
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis)
