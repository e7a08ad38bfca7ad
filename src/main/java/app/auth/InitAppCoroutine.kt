package app.auth

import app.helpers.logInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog
import java.util.concurrent.CancellationException

// —— 初始化入口 ——
suspend fun CoroutineScope.initAppCoroutine(owner: RetryState) {
    // The collector receives this deferred; if the deferred is cancelled while this scope stays
    // active, the delay ends early.
    val deferred = async { retryDelayCoroutine(owner) }
    val statusCollectCoroutine = launch { statusCollectCoroutine(owner, deferred) }

    try {
        deferred.await()
        owner.attemptCount.incrementAndGet() // 等待正常结束，累加重试次数
    } catch (e: CancellationException) {
        // Only a cancelled caller stops the collector and rethrows; a cancelled delay alone skips
        // the count and retries at once.
        if (!currentCoroutineContext().isActive) {
            statusCollectCoroutine.cancel()
            throw e
        }
        logInfo("不等了，立即重试，id:", owner.id, LsLog, "InitApp")
    }
    // Stops the collector once the wait ends, normally or early.
    statusCollectCoroutine.cancel()
}
