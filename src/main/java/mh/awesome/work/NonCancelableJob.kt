/*
 * Wraps a coroutine Job, looked up from its context, in NonCancelableJob.
 */
package mh.awesome.work

import kotlinx.coroutines.Job
import kotlinx.coroutines.job

public fun Job.asNonCancelable(): NonCancelableJob = NonCancelableJob(job)
