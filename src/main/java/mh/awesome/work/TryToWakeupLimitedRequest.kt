package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

suspend fun LiteWorkManager.tryToWakeupLimitedRequest(
    request: LiteWorkRequestWrapper?,
    wrapper: LiteWorkRequestWrapper
) {
    // Skipped entirely once the request is dequeued.
    if (request != null && request.isDequeued) return
    // A request that holds no slots frees nothing, so no waiting request is woken.
    if (wrapper.slotted <= 0) return

    // Give back the slots held by this request and schedule the next waiting one of each freed limit.
    for (ptl in pLimitList) {
        val releaseParallelLimit = ptl.decreaseIfLimited(wrapper)
        if (releaseParallelLimit) {
            val resched = ptl.poll()
            if (resched != null) {
                scheduleSync(resched)
            }
        }
    }
}
