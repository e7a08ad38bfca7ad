/*
 * Cancels the given wait on each Recovered or Degraded event. Cancelling an already finished wait
 * has no effect. The caller stops this collector, as initAppCoroutine does.
 */
package app.auth

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

// —— 事件收集（事件到达时取消等待，立即重试）——
suspend fun statusCollectCoroutine(owner: RetryState, job: Deferred<*>) {
    RetryState.events
        .filter { it is ApiChanged.Recovered || it is ApiChanged.Degraded }
        .onEach {
            job.cancel()
        }.collect()
}
