package session

import app.auth.CallCenterClient

/**
 * Ends the sign-in loops' current waits, so that they look at the new state at once.
 */
object SessionReset {
    fun reset(cause: Throwable?) {
        synchronized(CallCenterClient.cache) {
            CallCenterClient.cache.values.forEach { it?.cancel(cause?.let { c -> kotlinx.coroutines.CancellationException(c.message, c) }) }
            CallCenterClient.cache.clear()
        }
    }
}
