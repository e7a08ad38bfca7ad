/*
 * Reports one execution of a task to the listener, with its completion flag, result and record,
 * and does nothing when no listener is set.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.model.internal.ScriptTaskInternal

internal class TaskExecutedOnceDispatch(
    private val listenerProvider: () -> ScriptTaskEventListener?,
    private val complete: Boolean,
    private val task: ScriptTaskInternal,
    private val result: ScriptResult,
    private val record: ScriptTaskRecord
) {
    suspend fun run(){
        // The listener is looked up when this runs.
        listenerProvider()?.onTaskExecutedOnce(complete, task.external, result, record)
    }
}
