/*
 * Fetches the script-side value that an Element asks for from the platform module's shared data
 * provider. Each success is cast to its model type (data, snapshot or task config), and each
 * failure is passed through unchanged. Any other exception, including a failed cast, becomes a
 * Failure holding the string of the original cause.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.Element
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptSnapshot
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.runtime.module.platform.PlatformModule
import kotlinx.coroutines.CancellationException
import mh.awesome.util.Extension
import mh.awesome.util.MResult

/**
 * 获取脚本返回供应
 * */
internal suspend fun MelodyRuntime.obtainScriptExport(it: Element<*>): MResult<*> = try {
    when (it) {
        is Element.Data -> getModule(PlatformModule.KEY).shareDataProvider
            .getScriptData().let {
                when (it) {
                    is MResult.Success -> MResult.Success(it.value as ScriptData)
                    is MResult.Failure -> it
                }
            }

        is Element.Snapshot -> getModule(PlatformModule.KEY).shareDataProvider
            .getSnapshot().let {
                when (it) {
                    is MResult.Success -> MResult.Success(it.value as ScriptSnapshot)
                    is MResult.Failure -> it
                }
            }

        // TaskConfig is matched by equality rather than with is, unlike the other two branches.
        Element.TaskConfig -> getModule(PlatformModule.KEY).shareDataProvider
            .getScriptTaskConfig().let {
                when (it) {
                    is MResult.Success -> MResult.Success(it.value as ScriptTask.Config)
                    is MResult.Failure -> it
                }
            }
    }
} catch (e: CancellationException) {
    // Cancellation is rethrown rather than wrapped, so the calling coroutine still stops.
    throw e
} catch (e: Exception) {
    MResult.Failure(with(Extension) { e.getOriginalCause() }.toString())
}
