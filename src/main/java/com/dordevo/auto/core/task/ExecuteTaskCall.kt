/*
 * Wraps the centre's task execution as a suspending invoke.
 */
package com.dordevo.auto.core.task

internal class ExecuteTaskCall(private val impl: ScriptTaskCentreInternalImpl) {

    suspend fun invoke() {
        impl.executeTask()
    }
}
