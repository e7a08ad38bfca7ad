/*
 * Records the end of a run: it applies the permit, data and next-time changes, persists the
 * request, marks it as no longer running and schedules it again.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class FinishedAndRescheduleBlock(
  private val request: LiteWorkRequestWrapper?,
  private val permitConsumed: Boolean,
  private val requestToUpdate: LiteWorkRequestWrapper,
  private val newData: Data?,
  private val nextWorkTime: Long?,
  private val manager: LiteWorkManager,
) {
  suspend operator fun invoke() {
    // A null request skips the dequeue check.
    if (request != null && request.isDequeued) return
    if (permitConsumed) {
      requestToUpdate.remainingPermits--
    }
    if (newData != null) {
      requestToUpdate.data = newData
    }
    // Assigned even when null, which replaces any earlier custom time.
    requestToUpdate.customNextWorkTime = nextWorkTime
    manager.updatePersistentRequest(requestToUpdate)
    manager.runningLiteWorkRequests.remove(requestToUpdate)
    requestToUpdate.isRunning = false
    manager.scheduleSync(requestToUpdate)
  }
}
