/*
 * Dequeues every request the manager holds with the given reason, unless the released request is
 * already dequeued.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun dequeueAllIfNotReleased(manager: LiteWorkManager, released: LiteWorkRequestWrapper?, reason: String) {
    if (released?.isDequeued == true) {
        return
    }
    // Iterates a copy, so changes to liteWorkRequests made during dequeueSync do not affect the
    // loop.
    manager.liteWorkRequests.toList().forEach { manager.dequeueSync(it, reason) }
}
