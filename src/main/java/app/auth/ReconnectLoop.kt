/*
 * Runs an endless loop that picks a wait time from the client's connection state, launches that
 * wait as a job in the given scope, and stores it in the client cache under key 2. Each pass waits
 * on its job before choosing the next delay.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReconnectLoop(private val scope: CoroutineScope) {
    private var failureCount = 0

    suspend fun run() {
        while (true) {
            // Failed states back off by 10 s per attempt, capped at one minute.
            val delayMillis =
                when (CallCenterClient.connectionState.value) {
                    is AuthDone -> {
                        // Reset so a later failure restarts backoff at 10 s.
                        failureCount = 0
                        60_000L
                    }
                    is AuthState -> {
                        // Third consecutive failure waits 30 s; the sixth and later wait 60 s.
                        failureCount += 1
                        (failureCount * 10_000L).coerceAtMost(60_000L)
                    }
                    else -> 10_000L
                }

            val job = scope.launch {
                DelayedReconnect(delayMillis).run()
            }
            CallCenterClient.cache.put(2, job)
            job.invokeOnCompletion(ReconnectTimerCompletion.handler)
            // The loop resumes once the job finishes or is cancelled.
            job.join()
        }
    }
}
