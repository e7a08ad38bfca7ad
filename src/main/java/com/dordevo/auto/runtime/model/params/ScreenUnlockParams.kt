/*
 * Holds only the exactResult flag for an unlock; delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

internal class ScreenUnlockParams(
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis)
