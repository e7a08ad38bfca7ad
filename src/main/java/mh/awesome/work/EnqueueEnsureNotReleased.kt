/*
 * Suspending enqueue step that first returns if the wrapper was already dequeued, then resolves a
 * clash with an existing request of the same unique name according to the conflict strategy. A
 * request that survives is wrapped, added to the manager's list, inserted into the database when
 * persistent, announced to observers, and finally handed to scheduling.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class EnqueueEnsureNotReleased(
    private val requestWrapper: LiteWorkRequestWrapper?,
    private val request: LiteWorkRequest,
    private val manager: LiteWorkManager,
    private val conflictStrategy: ConflictStrategy
) : suspend () -> Unit {

    override suspend fun invoke() {
        // A null wrapper counts as not dequeued, so the enqueue goes ahead.
        if (requestWrapper?.isDequeued == true) return
        val uniqueName = request.uniqueName
        if (null != uniqueName) {
            // Only the first request in the manager's list with a matching name is considered;
            // requests without a unique name skip conflict handling.
            val sameRequest =
                manager.liteWorkRequests.find { it.uniqueName == request.uniqueName }
            if (null != sameRequest) {
                when (conflictStrategy) {
                    ConflictStrategy.ABORT -> {
                        manager.logger?.w(
                            request.mLogTag,
                            "Aborting enqueue, detected same request, sameRequestId:${sameRequest.requestId}, request:${request}"
                        )
                        return
                    }
                    ConflictStrategy.EXPEDITE_IF_ABORTED -> {
                        manager.logger?.w(
                            request.mLogTag,
                            "Aborting enqueue, detected same request, sameRequestId:${sameRequest.requestId}, request:${request}"
                        )
                        // The new request is dropped, and the existing one is expedited instead.
                        manager.expediteSync(sameRequest)
                        return
                    }
                    ConflictStrategy.REPLACE -> {
                        // The existing request is dequeued before the new one is added below; any
                        // other strategy falls through and enqueues the new request alongside it.
                        manager.dequeueSync(sameRequest, "Replaced by ${request.id}")
                    }
                    else -> {}
                }
            }
        }

        val wrappedRequest = manager.wrap(request)
        manager.liteWorkRequests.add(wrappedRequest)

        manager.logger?.v(
            request.mLogTag,
            "enqueue->request:${wrappedRequest}, totalNum:${manager.liteWorkRequests.size}"
        )

        if (request.isPersistent) {
            // Without manager.db, a persistent request is still enqueued but not inserted, and a
            // warning is logged.
            if (manager.db != null) {
                manager.db?.insert(wrappedRequest)
            } else manager.logger?.w(
                request.mLogTag,
                "Dependency 'work-persistent' is necessary for persistent request," +
                        "did you do it?"
            )
        }


        if (manager.observers.isNotEmpty()) {
            manager.callback(wrappedRequest.toLiteWorkParameters(), EnqueueCallback)
        }
        // Scheduling comes last, after the request is listed and any observers have been notified.
        manager.scheduleSync(wrappedRequest)
    }
}
