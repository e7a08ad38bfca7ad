/*
 * Loops forever, waiting a delay chosen from the connection state, then starting session 1 once
 * each wait completes or is cancelled.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import app.AppController
import kotlinx.coroutines.launch

suspend fun CoroutineScope.jobRestarter() {
    var attempt = 0
    while (true) {
        val delayMillis = when (CallCenterClient.connectionState.value) {
            is ConnectedState -> {
                attempt = 0   // 重置重试计数
                60_000L
            }
            is AuthState -> {
                // Each consecutive auth state adds 10 s, capped at 60 s: the third attempt waits
                // 30 s, and the sixth and later wait 60 s.
                attempt++
                (attempt * 10_000L).coerceAtMost(60_000L)
            }
            else -> 10_000L
        }

        val job = launch { delayCoroutine(delayMillis) }
        // Storing the job in cache slot 1 lets it be cancelled from there; the completion handler
        // still runs in that case.
        CallCenterClient.cache[1] = job
        job.invokeOnCompletion { AppController.scope.launch { CallCenterClient.defaultRetryPolicy.startSession(1) } }
        job.join()
    }
}
