/*
 * Groups the available upgrade versions for one application.
 */
package mh.awesome.upgrade

data class AppUpgradeInfoBundle(
    val applicationId: String,
    val forceUpgradeVersionCode: Int,
    val appUpgradeInfoList: List<AppUpgradeInfo>
)
