package app.callcenter.ui

import app.startup.UiUtils

/**
 * Shows a toast telling the user that the proxy call data was invalid and dialing failed.
 */
internal suspend fun ProxyCallFailedToastCoroutine() {
    // The message is a fixed literal, not an app string resource.
    UiUtils.showToast("代理通话数据异常，拨号失败，请重试")
}
