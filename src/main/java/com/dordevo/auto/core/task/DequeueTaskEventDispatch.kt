/*
 * Tells the event listener, fetched afresh on each invoke, that a task left the queue; nothing
 * happens when no listener is set.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.internal.ScriptTaskInternal

internal class DequeueTaskEventDispatch(
    private val listenerProvider: () -> ScriptTaskEventListener?,
    private val task: ScriptTaskInternal
) {

    fun invoke() {
        val listener = listenerProvider()
        listener?.onTaskDequeued(task.external)
    }
}
