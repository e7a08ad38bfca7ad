/*
 * Reports upgrade progress for one AppUpgradeInfo as downloading with byte counts, installing, or
 * finished with a result flag and message.
 */
package mh.awesome.upgrade

sealed class ProgressState(val appUpgradeInfo: AppUpgradeInfo) {
    class Downloading(
        appUpgradeInfo: AppUpgradeInfo,
        val cur: Long,
        val total: Long
    ) : ProgressState(appUpgradeInfo)

    class Installing(appUpgradeInfo: AppUpgradeInfo) : ProgressState(appUpgradeInfo)

    class Finish(
        appUpgradeInfo: AppUpgradeInfo,
        val result: Boolean,
        val msg: String
    ) : ProgressState(appUpgradeInfo)
}
