/*
 * Reports a failed download as an unsuccessful Finish with the error message, or an empty message
 * when the throwable has none.
 */
package mh.awesome.upgrade

/** 安装包下载失败通知 */
internal class DownloadFailureNotice(
    private val stateCallback: ((ProgressState) -> Unit)?,
    private val appUpgradeInfo: AppUpgradeInfo,
    private val throwable: Throwable,
) : (() -> Unit) {
    override fun invoke() {
        stateCallback?.invoke(
            ProgressState.Finish(
                appUpgradeInfo,
                false,
                throwable.message.orEmpty()
            )
        )
    }
}
