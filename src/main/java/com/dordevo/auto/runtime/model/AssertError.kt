/*
 * Pairs a pending assert's context with a cancel hook: Stick cancels its coroutine Job, while
 * Watch has nothing to cancel.
 */
package com.dordevo.auto.runtime.model

import kotlinx.coroutines.Job

sealed class AssertError(val context: AssertContext) {
    abstract fun cancel()

    class Stick(context: AssertContext.Stick, val job: Job) : AssertError(context) {
        override fun cancel() {
            job.cancel()
        }
    }

    class Watch(context: AssertContext.Watch) : AssertError(context) {
        override fun cancel() {}
    }
}
