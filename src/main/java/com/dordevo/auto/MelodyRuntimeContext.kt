/*
 * Carries a script run's id, debug flag, launch mode, data, info and launch time.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptInfo

open class MelodyRuntimeContext(
    val id: Int,
    val isDebug: Boolean,
    val launchMode: LaunchMode,
    val scriptData: ScriptData,
    val scriptInfo: ScriptInfo,

    val launchedTime: Long
)
