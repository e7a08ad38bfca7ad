/*
 * Suspends the calling coroutine for the delay given at construction.
 */
package app.auth

import kotlinx.coroutines.delay

internal class DelayedReconnect(private val delayMillis: Long) {
    suspend fun run() {
        delay(delayMillis)
    }
}
