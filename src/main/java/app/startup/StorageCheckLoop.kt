/*
 * Refreshes the storage checker every ten seconds until the given scope is cancelled; the first
 * refresh comes only after the first delay.
 */
package app.startup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import mh.awesome.environmentcheck.checker.StorageChecker

class StorageCheckLoop(private val checker: StorageChecker) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        // 在协程中定期检查存储状态
        while(coroutineScope.isActive) {
            // 每10秒更新一次
            delay(10_000)
            checker.updateState()
        }
    }
}
