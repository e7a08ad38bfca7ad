/*
 * Turns done and total counts from a download into Downloading states for one item, passed to the
 * optional callback.
 */
package mh.awesome.upgrade

/** 安装包下载进度 */
internal class DownloadProgressCallback(
    private val stateCallback: ((ProgressState) -> Unit)?,
    private val appUpgradeInfo: AppUpgradeInfo,
) : ((Long, Long) -> Unit) {
    override fun invoke(done: Long, total: Long) {
        stateCallback?.invoke(
            ProgressState.Downloading(appUpgradeInfo, done, total)
        )
    }
}
