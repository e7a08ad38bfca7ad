package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

// Restores the stored requests and schedules each of them again.
suspend fun LiteWorkManager.rescheduleRequests(request: LiteWorkRequestWrapper?) {
    // Nothing is restored when the given request has already been dequeued.
    if (request != null && request.isDequeued) return

    val workMs = db?.queryAll() ?: return
    liteWorkRequests.addAll(workMs)
    for (w in workMs) scheduleSync(w)
}
