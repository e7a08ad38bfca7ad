package app.auth

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.flow.MutableSharedFlow

class RetryState(
    val id: String,
    val delayStrategy: RetryBackoff
) {
    var enabled = true
    val attemptCount = AtomicLong(0L)
    /**
     * Fixed at 15 minutes, that is 900,000 ms, for every instance.
     */
    val timeoutMillis = TimeUnit.MINUTES.toMillis(15L)

    /** The retry's id as FilteringCollector's mode 0 compares it. */
    val value: String get() = id

    companion object {
        // Shared by all instances. With default settings, emits made while nothing collects are
        // dropped.
        val events = MutableSharedFlow<ApiChanged>()
    }
}
