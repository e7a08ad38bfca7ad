/*
 * Suspends for the given milliseconds, and cancelling the calling coroutine ends the wait early.
 */
package app.auth

import kotlinx.coroutines.delay

// —— 可中断的延迟 ——
suspend fun delayCoroutine(delayMillis: Long) {
    delay(delayMillis)
}
