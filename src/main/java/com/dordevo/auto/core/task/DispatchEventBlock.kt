/*
 * Runs any callback against the listener the provider returns at invoke time, and skips it when
 * that is null.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener

internal class DispatchEventBlock(
    private val listenerProvider: () -> ScriptTaskEventListener?,
    private val block: (listener: ScriptTaskEventListener) -> Unit
) {

    fun invoke() {
        val listener = listenerProvider()
        listener?.apply(block)
    }
}
