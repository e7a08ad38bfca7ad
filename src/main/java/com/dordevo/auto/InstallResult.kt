/*
 * Outcomes of installing and activating a script package, where NoProblem and Success are the only
 * results whose isSuccess is true. Install-time failures are listed first and activation-time
 * failures after. Each message holds the user-facing text, and toString prints the subclass name
 * followed by that message.
 */
package com.dordevo.auto

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.Manifest

sealed class InstallResult(val isSuccess: Boolean, val message: String) {
    override fun toString(): String {
        return javaClass.simpleName + "(message=$message)"
    }

    object NoProblem : InstallResult(true, "")

    //下面是导入时可能出现的问题
    object MissingMpk : InstallResult(false, "安装包未找到")

    /**
     * The caller's message is appended after the fixed prefix, so callers pass only the failure
     * detail.
     */
    class FailToDownloadMpk(message: String) : InstallResult(false, "安装包下载失败：$message")

    object FailToUnzip : InstallResult(false, "安装包解压失败")

    object MalformedMpkInfo : InstallResult(false, "安装包信息解析失败")

    object ObsoleteMpk : InstallResult(false, "安装包版本过低")

    object UnKnownUriScheme : InstallResult(false, "不支持的资源路径类型")

    object MalformedManifest : InstallResult(false, "清单文件解析失败")

    object MissingManifest : InstallResult(false, "清单文件缺失")

    /**
     * The message is built at construction time and reads the current engine versionCode from
     * AutoInitializer, placed next to the required minVersion.
     */
    class JsEngineVersionTooLow(minVersion: Int) :
        InstallResult(
            false,
            "当前引擎版本低于小应用所需最低引擎版本" +
                    ",当前:${AutoInitializer.JS_ENGINE.versionCode}" +
                    ",需要:$minVersion"
        )

    class Success(val installedScript: InstalledScript) : InstallResult(true, "安装成功")

    //下面是激活时可能出现的问题
    object NeedToActivate : InstallResult(false, "需激活安装")
    /**
     * cause is stored as a field but is not added to the message.
     */
    class FailToActivate(message: String, val cause: Throwable? = null) :
        InstallResult(
            false,
            "小应用激活失败：$message"
        )

    class ScriptIsRunning(val manifest: Manifest) : InstallResult(false, "小应用正在运行")
    class FailToDeleteObsoleteFile(val manifest: Manifest) :
        InstallResult(false, "旧版本小应用卸载失败")

    class AlreadyInstalledNewerVersion(val manifest: Manifest) :
        InstallResult(false, "已安装更高版本的小应用")

    /**
     * toString also adds reason.message, which prints null when the throwable has no message.
     */
    class FailToAnalyzeMpk(val reason: Throwable) : InstallResult(false, "安装包解析失败") {
        override fun toString(): String {
            return this::class.java.simpleName + "(message=$message, reason=${reason.message})"
        }
    }

}
