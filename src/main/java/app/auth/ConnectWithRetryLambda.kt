/*
 * Returns a coroutine block that keeps calling connect until it succeeds or the coroutine is
 * cancelled, pacing retries through a Retrier and resetting its attempt counter on any exit.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

import mh.awesome.log.LsLog
import mh.awesome.util.MResult

internal fun connectWithRetry(client: CallCenterClient): suspend CoroutineScope.() -> Unit = {
    val retry = Retrier("connect_melody", DefaultDelayStrategy())
    try {
        while (currentCoroutineContext().isActive) {
            if (retry.attempts.get() > 0L) {
                LsLog.i(
                    "InitApp",
                    "正在重试：" + retry.name +
                        ", 当前重试次数：" + retry.attempts +
                        ", 延迟策略：" + retry.delayStrategy
                )
            }
            val result = client.connect()
            if (result is MResult.Success) {
                break
            }
            // The first failure is retried at once, later ones wait for the delay strategy.
            if (!retry.failedOnce) {
                retry.failedOnce = true
                continue
            }
            // Suspends for the strategy's delay; a cancellation here throws and goes straight to
            // the finally block.
            coroutineScope {
                retry.awaitNextAttempt()
            }
        }
    } finally {
        // Clears the counter on success, cancellation or any thrown error.
        retry.attempts.set(0L)
    }
}
