/*
 * Outcomes of uninstalling a script, each fixing isSuccess and a message. Only Success is
 * successful, and every outcome except ScriptNotExist carries the Manifest.
 */
package com.dordevo.auto

import com.dordevo.auto.model.Manifest

sealed class UninstallResult(val isSuccess: Boolean, val message: String) {

    object ScriptNotExist : UninstallResult(false, "小应用未安装")

    class ScriptIsRunning(val manifest: Manifest) : UninstallResult(false, "小应用正在运行")

    class FailToUninstall(val manifest: Manifest) : UninstallResult(false, "卸载失败")

    class Success(val manifest: Manifest) : UninstallResult(true, "卸载成功")

    override fun toString(): String {
        return "${this::class.java.simpleName}(message=${message})"
    }
}
