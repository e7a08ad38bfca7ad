/*
 * Launches a script from its data or its uid; both suspend, return a LaunchResult, and default to
 * a new LaunchConfig.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptData

interface ScriptExecutor {

    /**
     * 使用脚本数据运行脚本
     * @param scriptData 脚本数据
     */
    suspend fun launchScriptWithData(
        scriptData: ScriptData,
        launchConfig: LaunchConfig =LaunchConfig()
    ): LaunchResult<ScriptExport>


    /**
     * 运行脚本
     * @param scriptUid 脚本uid
     */

    suspend fun launchScript(
        scriptUid: String,
        launchConfig: LaunchConfig = LaunchConfig()
    ): LaunchResult<ScriptExport>
}
