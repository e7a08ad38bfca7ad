/*
 * Calls the observer directly with the given state and returns its result.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.State

private suspend fun MelodyRuntime.notifyStateChanged(observer: (State) -> Unit, state: State) = observer(state)
