package mh.awesome.work

import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import java.util.concurrent.CancellationException

/**
 * A Job is itself a coroutine context, so job resolves to this same Job.
 */
public fun Job.asNonCancelable(): NonCancelableJob = NonCancelableJob(job)

/**
 * A view of a job that a caller can join and watch but not cancel: cancel calls are ignored, so a
 * started release always runs to its end.
 */
public class NonCancelableJob(private val job: Job) : Job by job {
    override fun cancel(cause: CancellationException?) {
    }

}
