/*
 * Callbacks for a task entering or leaving the queue, changing phase, and finishing one run, with
 * a completion flag, result and record.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord

interface ScriptTaskEventListener {

    fun onTaskEnqueued(task: ScriptTask)

    fun onTaskDequeued(task: ScriptTask)

    fun onTaskPhaseChanged(task: ScriptTask)

    fun onTaskExecutedOnce(
        complete: Boolean,
        task: ScriptTask,
        result: ScriptResult,
        record: ScriptTaskRecord
    )
}
