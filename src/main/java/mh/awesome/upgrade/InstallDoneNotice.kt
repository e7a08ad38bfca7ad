/*
 * Emits a successful Finish with an empty message for one item, if a callback is set.
 */
package mh.awesome.upgrade

/** 安装包安装结束 */
internal class InstallDoneNotice(
    private val stateCallback: ((ProgressState) -> Unit)?,
    private val appUpgradeInfo: AppUpgradeInfo,
) : (() -> Unit) {
    override fun invoke() {
        stateCallback?.invoke(ProgressState.Finish(appUpgradeInfo, true, ""))
    }
}
