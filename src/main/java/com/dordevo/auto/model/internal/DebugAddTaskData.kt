/*
 * Carries a script uid and version with a task description, data, config, optional period, and a
 * debug flag plus debug startup data.
 */
package com.dordevo.auto.model.internal

class DebugAddTaskData(
        val scriptUid: String,
        val scriptVersionCode: Int,
        val description: String?,
        val data: Map<String?, Any?>?,
        val isDebug: Boolean,
        val debugData: DebugScriptStartupData?,
        val scriptTaskConfig: ScriptTaskConfigInternal,
        val period: ScriptTaskInternal.Period?
)
