/*
 * Emits an unsuccessful Finish for one item, with a fixed message saying the target file does not
 * exist.
 */
package mh.awesome.upgrade

/** 安装包因为目标文件不存在 */
internal class TargetMissingNotice(
    private val stateCallback: ((ProgressState) -> Unit)?,
    private val appUpgradeInfo: AppUpgradeInfo,
) : (() -> Unit) {
    override fun invoke() {
        stateCallback?.invoke(
            ProgressState.Finish(
                appUpgradeInfo,
                false,
                "目标文件不存在"
            )
        )
    }
}
