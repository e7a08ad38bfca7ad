/*
 * Wraps a kotlinx coroutine Job for scripts. cancel forwards to Job.cancel, and the two state
 * queries read isCancelled and isCompleted directly from the job.
 */
package com.dordevo.auto.runtime.module.util

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject

import kotlinx.coroutines.Job

class JobImpl(melodyRuntime: MelodyRuntime, val job: Job) : JsObject(melodyRuntime),
    JobAction, JobProperty {

    override fun cancel() {
        job.cancel()
    }

    override fun isCanceled(): Boolean {
        return job.isCancelled
    }

    override fun isCompleted(): Boolean {
        return job.isCompleted
    }
}
