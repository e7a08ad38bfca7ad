/*
 * On an uncaught exception, turns the error into a ScriptResult and asks the runtime manager to
 * destroy this runtime with it.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.model.ScriptResult

class MelodyRuntimeUncaughtHandler(
    private val runtime: MelodyRuntime,
) : Thread.UncaughtExceptionHandler {
    var isHandle = false

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Only the first exception triggers a destroy, and any later exception on this handler is
        // ignored.
        if (!isHandle) {
            isHandle = true

            val result: ScriptResult = ErrorAnalyzer.analyzeError(e)
            runtimeManager.destroy(runtime.context.id, result)
        }
    }
}
