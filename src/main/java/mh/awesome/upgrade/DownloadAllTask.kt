/*
 * Downloads and installs each listed upgrade in turn, reusing an apk that is already usable. Each
 * item takes the shared download lock without waiting. A failure is reported on the main thread as
 * a Finish state, and that item's install is skipped.
 */
package mh.awesome.upgrade

internal class DownloadAllTask(
    private val list: List<AppUpgradeInfo>,
    private val upgrade: AppUpgrade,
    private val stateCallback: ((ProgressState) -> Unit)?,
) {
    suspend fun run() {
        for (info in list) {
            val progressState = DownloadProgressCallback(stateCallback, info)
            // tryLock never waits. If another download holds the lock, this item fails at once,
            // and later items still try again.
            val result = if (upgrade.downloadLock.tryLock()) {
                try {
                    // 优先读取是否已下载安装包, 如果有直接跳过
                    val file = with(upgrade) { info.getUsableApk() }
                    if (file != null) {
                        Result.success(file)
                    } else {
                        upgrade.downloadInternalLocked(info, progressState)
                    }
                } finally {
                    // Unlocking in finally releases the lock even when the download throws.
                    upgrade.downloadLock.unlock()
                }
            } else {
                // 下载中不允许重复下载
                Result.failure(Exception("正在更新中"))
            }
            result.exceptionOrNull()?.let {
                // 下载发生错误时通知进度错误，并跳过安装
                runOnMainThread(
                    DownloadFailureNotice(stateCallback, info, it)
                )
            }
            if (result.isSuccess) {
                val file = result.getOrThrow()
                // Install runs after the lock is released, so it does not hold up other downloads.
                upgrade.install(info, stateCallback)
            }
        }
    }
}
