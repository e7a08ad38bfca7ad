/*
 * Suspends until every constraint the request names has a manager monitor whose current value
 * equals the expected value, or returns early when the request is dequeued, expired or cancelled.
 * Each constraint is paired with its monitor and the pairs are checked round-robin. A mismatched
 * monitor is awaited in timed slices before the sweep resumes.
 */
package mh.awesome.work

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeout
import mh.awesome.work.internal.LiteWorkRequestWrapper

private suspend fun CoroutineScope.awaitConstraintsMetSync(manager: LiteWorkManager, request: LiteWorkRequestWrapper) {
    // The handler is attached to the enclosing job, so it runs when that job completes, not when
    // this function returns.
    coroutineContext.job.invokeOnCompletion(AwaitConstraintsCloseHandler(manager, request))
    val constraints = request.constraints
    // Constraints with no registered monitor are dropped; if none remain there is nothing to wait
    // for.
    val constraintMonitors = constraints.mapNotNull {
        manager.constraints[it.key]?.run { it.value to this }
    }
    if (constraintMonitors.isEmpty()) {
        return
    }

    // index walks the constraints round-robin, counter counts consecutive matches
    var index = 0
    var counter = 0

    while (true) {
        val (trigger, monitor) = constraintMonitors[index % constraintMonitors.size]
        if (monitor.constraintFlow.value != trigger) {
            manager.logger?.v(
                request.mLogTag,
                "awaitConstraintsMet->requestId:${request.requestId}, constraint:" +
                    "${monitor::class.simpleName}, now:${monitor.constraintFlow.value}, expect:$trigger"
            )
        } else {
            index++
            counter++
            if (counter == constraintMonitors.size) {
                break
            }
            continue
        }
        counter = 0
        while (true) {
            try {
                // Each wait lasts at most 10000 ms, or less when expiry is nearer: expiry 4000 ms
                // away gives a 4000 ms slice.
                withTimeout(
                    10000L.coerceAtMost(request.expiredTime - System.currentTimeMillis())
                ) {
                    awaitConstraintValue(monitor, trigger)
                }
                // The index is not advanced, so this monitor is checked again and counted at the
                // top of the outer loop.
                break
            } catch (_: TimeoutCancellationException) {
                // Timed out: stop waiting once the request is dequeued or expired.
                if (request.isDequeued || request.isExpired) {
                    return
                }
            } catch (_: CancellationException) {
                // This catch comes after the timeout catch because TimeoutCancellationException is
                // itself a CancellationException.
                return
            } catch (_: Throwable) {
                if (request.isDequeued || request.isExpired) {
                    val s = request.constraints.map { (k, v) ->
                        "[$k, now:${manager.constraints[k]?.constraintFlow?.value}, except:$v]"
                    }.joinToString()

                    manager.logger?.v(
                        request.mLogTag,
                        "awaitConstraintsMet->Constraints not met, requestId:${request.requestId}, constraints:$s"
                    )
                    return
                }
            }
        }
    }
}
