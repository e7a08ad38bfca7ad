/*
 * Holds one immutable upgrade listing: version code and name, display title and detail, plus its
 * upgrade bundles.
 */
package mh.awesome.upgrade

data class AppListInfo(
    val versionCode: Long,
    val versionName: String,
    val title: String,
    val detail: String,
    val appUpgradeInfoBundleList: List<AppUpgradeInfoBundle>
)
