/*
 * Suspending callback, usable as a lambda, that receives the new ActiveWindowInfo.
 */
package com.dordevo.auto

fun interface ActiveWindowChangedListener {
    suspend fun onChanged(activeWindowInfo: ActiveWindowInfo)
}
