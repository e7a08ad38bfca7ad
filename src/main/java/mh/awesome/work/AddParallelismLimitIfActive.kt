/*
 * Appends a parallelism limit for one worker class to the manager's list and logs it, unless the
 * given request has already been dequeued.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper
import mh.awesome.work.internal.ParallelismLimit

internal fun addParallelismLimitIfActive(
    wrapper: LiteWorkRequestWrapper?,
    limit: Int,
    manager: LiteWorkManager,
    clazz: Class<out LiteWorker>
) {
    // Nothing to do once the request has left the queue
    if (wrapper?.isDequeued == true) {
        // A null wrapper counts as active, so only a dequeued request returns here.
        return
    }

    val pLimit = ParallelismLimit(limit, ParallelismClassMatcher(clazz))
    manager.pLimitList.add(pLimit)
    manager.logger?.v("LiteWorkManager", "addParallelismLimit->id:${pLimit.id}, class:${clazz.name}, limit:$limit")
}
