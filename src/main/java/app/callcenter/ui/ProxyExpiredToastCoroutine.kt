package app.callcenter.ui

import app.startup.UiUtils

/**
 * Shows a toast telling the user that the proxy number has expired.
 */
internal suspend fun ProxyExpiredToastCoroutine() {
    // The message is a fixed literal, not an app string resource.
    UiUtils.showToast("代理号已过期，请重试")
}
