/*
 * Handles the result of an upgrade check. Unless silent, it toasts the error or an up-to-date
 * message. Otherwise it shows the upgrade prompt through prepare when allowed, recording the
 * notice in the cache first.
 */
package mh.awesome.upgrade

import android.app.Activity

internal class UpgradeResultTask(
    private val result: Result<Pair<AppListInfo, List<AppUpgradeInfo>>>,
    private val silent: Boolean,
    private val upgrade: AppUpgrade,
    private val ignoreNoticeRestriction: Boolean,
    private val activity: Activity,
    private val stateCallback: ((ProgressState) -> Unit)?,
) {
    suspend fun run() {
        result.exceptionOrNull()?.let {
            if (!silent) {
                toast(upgrade.context, it.message.orEmpty())
            }
        }
        if (result.isSuccess) {
            val (info, list) = result.getOrThrow()
            if (list.isEmpty()) {
                if (!silent) {
                    toast(upgrade.context, "已是最新版本")
                }
            } else {
                // The prompt shows if any of these holds: the restriction is ignored, the last
                // notice is old enough, the list versionCode is newer than the last one noticed
                // (missing counts as 0), or any item is forced. For example, with a 1 hour window,
                // a notice 30 minutes ago, the same version and nothing forced, the prompt is
                // skipped.
                if (ignoreNoticeRestriction
                    || upgrade.cache.lastNoticeTime <= System.currentTimeMillis() - upgrade.noticeRestrictionMillis
                    || (upgrade.cache.lastAppListInfoVersionCode ?: 0L) < info.versionCode
                    || list.any { it.isForceUpgrade }
                ) {
                    // The cache is persisted before prepare, so a later check inside the window
                    // stays quiet.
                    upgrade.cache.lastNoticeTime = System.currentTimeMillis()
                    upgrade.cache.lastAppListInfoVersionCode = info.versionCode
                    upgrade.writeCache(upgrade.cache)
                    upgrade.prepare(
                        activity,
                        list,
                        stateCallback ?: upgrade.defaultStateCallback
                    )
                }
            }
        }
    }
}
