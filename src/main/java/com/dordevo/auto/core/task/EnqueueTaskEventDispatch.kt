/*
 * Tells the event listener, fetched afresh on each invoke, that a task was queued; without a
 * listener nothing happens.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.internal.ScriptTaskInternal

internal class EnqueueTaskEventDispatch(
    private val listenerProvider: () -> ScriptTaskEventListener?,
    private val task: ScriptTaskInternal
) {

    fun invoke() {
        val listener = listenerProvider()
        listener?.onTaskEnqueued(task.external)
    }
}
