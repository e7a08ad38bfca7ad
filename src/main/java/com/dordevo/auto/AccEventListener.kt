/*
 * Suspending callback that receives each AccEvent; usable as a lambda.
 */
package com.dordevo.auto

import com.dordevo.auto.model.internal.AccEvent

fun interface AccEventListener {
    suspend fun onAccEvent(accEvent: AccEvent)
}
