/*
 * Reports whether the installed permanent script differs from the remote script info, after
 * logging both version codes.
 */
package com.dordevo.call_center.utils

import com.dordevo.auto.ScriptRepo
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.ScriptInfo
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

class ScriptVersionChecker(
        private val scriptRepo: ScriptRepo,
        private val remoteResult: MResult<ScriptInfo>
) {

    suspend fun check(): Boolean {
        val script: InstalledScript? = scriptRepo.getInstalledScript("com.dordevo.common.permanent")
        LsLog.i("LoadPermanentScript", "本地常驻脚本版本号：${script?.scriptInfo?.versionCode ?: "未安装"}，远程版本号：${
            (remoteResult as MResult.Success).value.versionCode
        }")
        // Returns true when no script is installed or the versions differ: installed 3 with remote
        // 4 gives true, and 4 with 4 gives false. Both casts require remoteResult to be
        // MResult.Success, or they throw ClassCastException.
        return !(script != null && script.scriptInfo.versionCode == (remoteResult as MResult.Success).value.versionCode)
    }

}
