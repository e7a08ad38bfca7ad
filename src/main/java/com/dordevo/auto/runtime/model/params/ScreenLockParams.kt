/*
 * Holds only the exactResult flag for a lock; delayMillis is passed to the parent.
 */
package com.dordevo.auto.runtime.model.params

class ScreenLockParams(
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis)
