/*
 * Suspending execution step that checks a series of guards before launching a request's worker. It
 * returns early for a dequeued wrapper or a request that is already running, dequeues expired
 * requests, reschedules requests that are not yet due or have no permits left, and otherwise waits
 * for constraints. When constraints pass, parallelism limits are checked, a worker is reused or
 * created, and the work is launched in the manager's running scope and recorded in
 * runningLiteWorkRequests.
 */
package mh.awesome.work

import kotlinx.coroutines.launch
import mh.awesome.work.internal.LiteWorkRequestWrapper
import mh.awesome.work.internal.ParallelismLimit

internal class ExecuteEnsureNotReleased(
    private val requestWrapper: LiteWorkRequestWrapper?,
    private val request: LiteWorkRequestWrapper,
    private val manager: LiteWorkManager,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (requestWrapper?.isDequeued == true) return

        if (request.isRunning) {
            manager.logger?.v("LiteWorkManager", "The request was already running! request:$request")
            return
        }

        if (request.isExpired) {
            manager.dequeueSync(request, "Invalid")
            return
        }

        // For example, a next work time of now plus 5000 ms reschedules the request instead of
        // running it.
        if (request.getNextWorkTime() > System.currentTimeMillis()) {
            manager.scheduleSync(request)
            return
        }

        // A request with zero or negative remaining permits is flagged as awaiting a permit and
        // then rescheduled.
        if (request.remainingPermits < 1) {
            request.awaitPermit = true
            manager.logger?.v(request.mLogTag, "awaitPermit->request:$request")
            manager.scheduleSync(request)
            return
        }

        if (manager.checkConstraintsSync(request)) {
            val acceptableLimits = mutableListOf<ParallelismLimit>()
            // An overflowing limit whose predicate accepts the request takes the request and
            // blocks the run. Accepting limits that still have room are collected and increased
            // only after a worker is obtained.
            for (limit in manager.pLimitList) {
                val accept = limit.predicate.invoke(request)
                if (accept && limit.isOverflow()) {
                    limit.add(request)
                    manager.logger?.v(
                        request.mLogTag,
                        "limited->pLimitId:${request.pLimitId}, request:$request"
                    )
                    manager.scheduleSync(request)
                    return
                }else if(accept) acceptableLimits.add(limit)
            }

            // A stored worker is reused with refreshed parameters, while a newly created worker is
            // kept only when the request allows reuse.
            val worker = if(request.worker!=null) {
                request.worker!!.params = request.toLiteWorkParameters()
                request.worker!!
            }else {
                val worker = manager.createLiteWorker(request)
                if (worker == null) {
                    manager.dequeueSync(request, "Unable to instantiate")
                    return
                }
                if(request.reusableWorker) request.worker = worker
                worker
            }



            if (request.expedite) request.expedite = false

            for (limit in acceptableLimits) limit.increase(request)

            // The request is marked running before the launch, so a repeated execute call returns
            // early at the isRunning check.
            request.isRunning = true
            val job = manager.runningScope.launch {
                executeWork(manager, request, worker)
            }
            manager.runningLiteWorkRequests[request] = worker to job
            return
        }

        manager.awaitConstraintsMetSync(request)
    }

}
