/*
 * Emits an Installing state for one item to the optional callback when invoked.
 */
package mh.awesome.upgrade

/** 安装包安装中 */
internal class InstallingNotice(
    private val stateCallback: ((ProgressState) -> Unit)?,
    private val appUpgradeInfo: AppUpgradeInfo,
) : (() -> Unit) {
    override fun invoke() {
        stateCallback?.invoke(ProgressState.Installing(appUpgradeInfo))
    }
}
