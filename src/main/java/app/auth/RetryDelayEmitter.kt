/*
 * Picks init type 1 if it is already initialized, else 2, emits it, then cancels and clears that
 * type's cached job.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal fun retryDelayEmitter(): suspend CoroutineScope.() -> Unit = {
    val initType = if (InitRegistry.isInitialized(1)) 1 else 2
    CallCenterClient.events.emit(initType)
    val job = CallCenterClient.cache[initType]
    job?.cancel("用户点击立即重试")
    CallCenterClient.cache[initType] = null
}
