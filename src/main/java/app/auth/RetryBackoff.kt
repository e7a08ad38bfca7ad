package app.auth

import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.launch
import app.AppController
import java.util.concurrent.atomic.AtomicLong

/** How long a retry loop waits before its next attempt. */
sealed class RetryBackoff

/** The same wait each time. */
data class FixedDelay(val millis: Long) : RetryBackoff()

/** attempts × stepMillis, capped at the loop's timeout. */
data class BackoffDelay(val stepMillis: Long) : RetryBackoff()

/** 10 s more for each failed attempt. */
fun DefaultDelayStrategy(): RetryBackoff = BackoffDelay(10_000L)

/** Events that cut a retry wait short: the API became reachable again, or changed. */
sealed class ApiChanged {
    object Recovered : ApiChanged()
    object Degraded : ApiChanged()
}

/** Signed in (JobRestarter's steady state). */
typealias ConnectedState = AuthDone

/**
 * A named retry loop: attempts counts failed attempts, and each wait follows delayStrategy
 * (initAppCoroutine), ended early by an ApiChanged event.
 */
class Retrier(val name: String, val delayStrategy: RetryBackoff) {
    private val state = RetryState(name, delayStrategy)

    val attempts: AtomicLong get() = state.attemptCount

    /** The first failure is retried at once, without a wait. */
    var failedOnce = false

    suspend fun awaitNextAttempt() = kotlinx.coroutines.coroutineScope { initAppCoroutine(state) }
}

/** ReconnectLoop's timer: when it ends (or is cut short) sign-in loop 2 runs again. */
object ReconnectTimerCompletion {
    val handler: CompletionHandler = {
        AppController.scope.launch { AppController.startSession(2) }
    }
}
