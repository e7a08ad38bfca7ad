/*
 * Cancels the held Deferred on every call and ignores the string.
 */
package app.auth

import kotlinx.coroutines.Deferred

/**
 * 收到字符串后取消该 Deferred
 */
class CancelDeferredTask(private val deferred: Deferred<*>) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        deferred.cancel()
    }
}
