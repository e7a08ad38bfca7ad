/*
 * Describes one downloadable app version and where its APK is stored locally.
 */
package mh.awesome.upgrade

import java.io.File

data class AppUpgradeInfo(
    val applicationId: String,
    val appName: String,
    val versionCode: Long,
    val versionName: String,
    val fileSize: String,
    val updateTime: Long,
    val title: String,
    val detail: String,
    val url: String,
    val fileMd5: String,
    @Transient var isForceUpgrade: Boolean = false,
) {
    fun apkFile(): File {
        // The file name template is formatted with versionCode, so each version gets its own file;
        // parent directories are created on every call.
        return File(AppUpgrade.paths.apkDir(applicationId), AppUpgrade.paths.apkFileName.format(versionCode))
            .also { it.parentFile?.mkdirs() }
    }
}
