/*
 * Holds only the exactResult flag for screen off; delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

internal class ScreenOffParams(
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis)
