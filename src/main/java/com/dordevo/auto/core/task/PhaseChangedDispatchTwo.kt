/*
 * Same as PhaseChangedDispatchOne: reports a phase change of the task's external form to the
 * listener, if present.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.internal.ScriptTaskInternal

internal class PhaseChangedDispatchTwo(
    private val listenerProvider: () -> ScriptTaskEventListener?,
    private val task: ScriptTaskInternal
) {
    suspend fun run(){
        listenerProvider()?.onTaskPhaseChanged(task.external)
    }
}
