/*
 * Dequeues only the requests matching the predicate, with the given reason, unless the released
 * request is already dequeued.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun dequeueByConditionIfNotReleased(
    manager: LiteWorkManager,
    released: LiteWorkRequestWrapper?,
    reason: String,
    predicate: (LiteWorkRequestWrapper) -> Boolean
) {
    // A null released request does not skip the dequeue; only one already marked dequeued does.
    if (released?.isDequeued == true) {
        return
    }
    manager.liteWorkRequests.filter(predicate).forEach { manager.dequeueSync(it, reason) }
}
