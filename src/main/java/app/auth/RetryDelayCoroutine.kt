/*
 * Waits by the owner's strategy: either fixed millis, or attempts times step capped at the
 * timeout, e.g. 3 × 2000 capped at 5000 gives 5000.
 */
package app.auth

import kotlinx.coroutines.delay

// —— 按策略计算延迟 ——
suspend fun retryDelayCoroutine(owner: RetryState) {
    val delayMillis = when (val s = owner.delayStrategy) {
        is FixedDelay     -> s.millis
        is BackoffDelay   -> minOf(owner.attemptCount.get() * s.stepMillis, owner.timeoutMillis)
    }
    delay(delayMillis)
}
