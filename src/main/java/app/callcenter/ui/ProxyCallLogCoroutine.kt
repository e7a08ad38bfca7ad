package app.callcenter.ui

import app.startup.UiUtils
import com.dordevo.call_center.network.data.ProxyCallData

/**
 * Shows the message carried by the proxy call response as a toast.
 */
internal suspend fun ProxyCallLogCoroutine(proxyCallData: ProxyCallData) {
    // The response message is shown as-is, with no fallback when blank.
    UiUtils.showToast(proxyCallData.message)
}
