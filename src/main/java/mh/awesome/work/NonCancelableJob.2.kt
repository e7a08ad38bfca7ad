package mh.awesome.work

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * A view of a job that a caller can join and watch but not cancel: cancel calls are ignored, so a
 * started release always runs to its end.
 */
public class NonCancelableJob(private val job: Job) : Job by job {
    override fun cancel(cause: CancellationException?) {
    }

}
