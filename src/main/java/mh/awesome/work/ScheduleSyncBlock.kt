/*
 * Waits until the request is due or expired, whichever comes first, then executes it.
 */
package mh.awesome.work

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class ScheduleSyncBlock(
  private val request: LiteWorkRequestWrapper,
  private val manager: LiteWorkManager,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    while (true) {
      var diff =
        minOf(request.getNextWorkTime(), request.expiredTime) - System.currentTimeMillis()
      if (diff <= 0) break

      // wait in bounded steps and recheck the remaining time afterwards
      diff = minOf(diff, diff / 30000 + 5000)

      delay(diff)
    }
    manager.execute(request)
  }
}
