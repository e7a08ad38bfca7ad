/*
 * Dequeues one specific request, passing wipe through to dequeueSync, unless the released request
 * is already dequeued.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun dequeueIfNotReleased(
    manager: LiteWorkManager, released: LiteWorkRequestWrapper?, wrapper: LiteWorkRequestWrapper,
    reason: String, wipe: Boolean
) {
    if (released?.isDequeued == true) {
        return
    }
    manager.dequeueSync(wrapper, reason, wipe)
}
