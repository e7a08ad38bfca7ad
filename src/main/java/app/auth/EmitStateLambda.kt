/*
 * Returns a block that emits the given init type on the shared events.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

internal fun emitState(initType: Int): suspend CoroutineScope.() -> Unit = {
    CallCenterClient.events.emit(initType)
}
