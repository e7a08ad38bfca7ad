/*
 * Passes the runtime state straight to the given callback, on the caller's thread.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.State

internal fun MelodyRuntime.notifyState(callback: (State) -> Unit, runtimeState: State) {
    callback(runtimeState)
}
