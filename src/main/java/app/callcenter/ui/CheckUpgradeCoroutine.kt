package app.callcenter.ui

import app.startup.UiUtils
import com.dordevo.call_center.fragment.MainFragment
import mh.awesome.upgrade.AppUpgrade

/**
 * The sidebar's "check for upgrade": asks mh.awesome.upgrade for a newer version and lets it
 * prompt; targetApps null means this app.
 */
class CheckUpgradeCoroutine(
    private val fragment: MainFragment,
    private val targetApps: List<String>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        val upgrade = runCatching { AppUpgrade.instance }.getOrNull()
        if (upgrade == null) {
            UiUtils.showToast("更新服务未就绪")
            return
        }
        upgrade.upgrade(
            fragment.requireActivity(),
            silent = false,
            ignoreNoticeRestriction = true,
            ignoreCache = true,
            targetApps = targetApps
        )
    }
}
