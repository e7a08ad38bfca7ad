package mh.awesome.upgrade

import java.io.File
import mh.awesome.upgrade.net.lite.Networking

/**
 * Downloads the package of info into its apk file (through a ".download" file beside it) and
 * keeps it only when its MD5 is the one info gives. Called with downloadLock held.
 */
internal fun AppUpgrade.downloadInternalLocked(
    info: AppUpgradeInfo,
    progress: (Long, Long) -> Unit
): Result<File> {
    val apk = info.apkFile()
    val part = File(apk.path + ".download")
    return Networking.get(info.url, progress)
        .fold({ it.execForFile(part) }, { Result.failure(it) })
        .mapCatching {
            if (!part.renameTo(apk)) throw Exception("无法保存安装包:${apk.path}")
            info.getUsableApk() ?: throw Exception("安装包校验失败")
        }
        .onFailure { part.delete() }
}
