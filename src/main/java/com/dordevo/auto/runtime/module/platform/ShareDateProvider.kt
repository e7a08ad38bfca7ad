/*
 * Suspending getters through which the platform reads the script's data, snapshot and task config,
 * each result wrapped in MResult.
 */
package com.dordevo.auto.runtime.module.platform

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptSnapshot
import com.dordevo.auto.model.ScriptTask
import mh.awesome.util.MResult

/**
 * 脚本向平台提供的共享数据
 */
interface ShareDateProvider {
    suspend fun getScriptData(): MResult<ScriptData>
    suspend fun getSnapshot(): MResult<ScriptSnapshot>
    suspend fun getScriptTaskConfig(): MResult<ScriptTask.Config>
}
