/*
 * Extends ScriptExport with suspending calls that wait for a script's result or close it with a
 * given result.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.ScriptExport
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptResultWrapper

interface ScriptExportInternal : ScriptExport {
    /**
     * 等待脚本的执行结果
     */
    suspend fun wait(): ScriptResultWrapper

    /**
     * 通知特定的脚本执行结果
     */
    suspend fun close(scriptResult: ScriptResult)
}
