package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun addConstraintIfActive(
    wrapper: LiteWorkRequestWrapper?,
    manager: LiteWorkManager,
    constraint: Constraint<*>
) {
    // Nothing to do once the request has left the queue
    if (wrapper?.isDequeued == true) {
        return
    }

    // Keyed by constraint class name, so a later constraint of the same class replaces the earlier
    // one.
    manager.constraints[constraint::class.java.name] = constraint
}
