/*
 * Resumes the continuation once with a set of parameters for the queued requests that pass the
 * filter.
 */
package mh.awesome.work

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun LiteWorkManager.fetchBlock(
    request: LiteWorkRequestWrapper?,
    continuation: CancellableContinuation<Set<LiteWorkerParameters>>,
    filter: (LiteWorkerParameters) -> Boolean,
) {
    // For a dequeued request it returns without resuming the continuation; a null request skips
    // this check.
    if (request?.isDequeued == true) {
        return
    }

    // toSet collapses parameters that are equal into one entry.
    continuation.resume(liteWorkRequests.map {
        it.toLiteWorkParameters()
    }.filter(filter).toSet())
}
