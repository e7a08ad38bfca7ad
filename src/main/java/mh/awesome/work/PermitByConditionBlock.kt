/*
 * Adds permits to every request that passes the condition, then clears its wait flag, persists it
 * and reschedules it.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class PermitByConditionBlock(
  private val request: LiteWorkRequestWrapper?,
  private val manager: LiteWorkManager,
  private val block: (LiteWorkRequestWrapper) -> Boolean,
  private val number: Int,
) {
  suspend operator fun invoke() {
    if (request != null && request.isDequeued) return
    manager.liteWorkRequests.filter(block).forEach {
      val before = it.remainingPermits
      // The result is capped only from above. For example, with 2 permits, 3 added and a maximum
      // of 4, the new count is 4.
      val after = addExact(before, number).coerceAtMost(it.maxPermits)
      it.remainingPermits = after
      it.awaitPermit = false
      manager.logger?.v(it.mLogTag, "permit->request:$it, added:$number, before:$before, now:${it.remainingPermits}")
      manager.updatePersistentRequest(it)
      manager.scheduleSync(it)
    }
  }
}
