/*
 * Runs one worker invocation for a queued request and turns its result into the request's next
 * step. Any non-cancellation exception from doWork becomes a Retry holding the stack trace, so
 * every path reaches the decision block. Retry and periodic Continue return the request to the
 * manager for rescheduling, while Finish and one-shot Continue dequeue it.
 */
package mh.awesome.work

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import mh.awesome.work.internal.LiteWorkRequestWrapper

internal suspend fun CoroutineScope.executeWork(
    manager: LiteWorkManager,
    request: LiteWorkRequestWrapper,
    worker: LiteWorker
) {
    var workSuccess = true
    // The handler is attached before doWork runs, so it fires when the enclosing job completes,
    // including on cancellation.
    coroutineContext.job.invokeOnCompletion(WakeupLimitedRequest(manager, request))
    manager.logger?.v(
        request.mLogTag,
        "doWork->id:${request.requestId}, worker:${request.simpleClassName}, workCount:${request.workCount}, retryCount:${request.retryCount}, lastWorkTime:${request.lastWorkTime}"
    )
    var then =
        kotlin.runCatching {
            worker.doWork().apply {
                // Counts only runs that returned normally, while worker.workCount below counts
                // failed runs too.
                request.workCount++
            }
        }.getOrElse {
            // Cancellation is rethrown rather than turned into a Retry, so the surrounding job can
            // stop.
            if (it is CancellationException) throw it
            workSuccess = false
            LiteWorker.Then.Retry(it.stackTraceToString())
        }.apply {
            worker.workCount++
            request.lastWorkTime = System.currentTimeMillis()
        }
    if (manager.observers.isNotEmpty())
        manager.callback(request.toLiteWorkParameters(), NotifyExecuted(then))
    when (then) {
        is LiteWorker.Then.Retry -> {
            request.retryCount++
            manager.finishedAndReschedule(request, worker.newData, worker.nextWorkTime, false)
        }

        is LiteWorker.Then.Continue -> {
            request.retryCount = 0
            if (request.isPeriodic) manager.finishedAndReschedule(
                request,
                worker.newData,
                worker.nextWorkTime,
                true
            )
            else manager.dequeue(request, "Finish")
        }

        is LiteWorker.Then.Finish -> {
            manager.dequeue(request, "Finish")
        }
    }
    val message = "id:${request.requestId}, worker:${request.simpleClassName}, then:$then" +
            manager.getNextTimeString(request, worker, then)
    if (workSuccess) manager.logger?.v(request.mLogTag, "workDone->$message")
    else manager.logger?.e(request.mLogTag, "workError->$message")
    // Recycle failures are only logged, so they cannot undo the dequeue or reschedule above.
    try {
        worker.recycle()
    } catch (e: Throwable) {
        manager.logger?.e(request.mLogTag, "Recycle error:${e.message}")
    }
}
