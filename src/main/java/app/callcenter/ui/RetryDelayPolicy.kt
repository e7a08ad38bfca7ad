package app.callcenter.ui

import android.content.Intent
import android.net.Uri
import app.calllog.ToNumberRequestLambda
import app.network.ApiClients
import app.network.ApiSuccess
import app.network.HttpError
import app.network.HttpFailure
import app.startup.UiUtils
import com.dordevo.call_center.fragment.DialerDialogFragment
import com.dordevo.call_center.network.data.ProxyCallData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.log.LsLog
import mh.awesome.util.BaseResult

/**
 * The dialer's call: asks the server for a proxy number for [number], dials it and closes the
 * dialer. A failed request, a reply without a number or an expired number only shows a toast.
 */
internal suspend fun RetryDelayPolicy(number: String, fragment: DialerDialogFragment) {
    val response = ApiClients.callClientApi { ToNumberRequestLambda(number)(this) }
    val data = when (response) {
        is HttpFailure -> {
            LsLog.i("代理拨号请求失败->${response.errorMsg}")
            UiUtils.showToast(response.errorMsg)
            return
        }
        is HttpError -> {
            LsLog.i("代理拨号请求失败->${response.code} ${response.errorMsg}")
            UiUtils.showToast(response.errorMsg)
            return
        }
        is ApiSuccess -> {
            val result = response.data as? BaseResult<*>
            if (result == null || !result.isSuccess()) {
                UiUtils.showToast(result?.message?.ifBlank { null } ?: "代理拨号请求失败")
                return
            }
            result.data as? ProxyCallData
        }
    }
    val proxyNumber = data?.proxyNumber
    if (data == null || proxyNumber.isNullOrBlank()) {
        ProxyCallFailedToastCoroutine()
        return
    }
    if (data.expireTime != null && data.expireTime < System.currentTimeMillis()) {
        ProxyExpiredToastCoroutine()
        return
    }
    withContext(Dispatchers.Main) {
        val activity = fragment.activity ?: return@withContext
        val uri = Uri.parse("tel:$proxyNumber")
        // Without the call permission the system dialer opens with the number filled in.
        runCatching { activity.startActivity(Intent(Intent.ACTION_CALL, uri)) }
            .onFailure { activity.startActivity(Intent(Intent.ACTION_DIAL, uri)) }
        if (data.message.isNotBlank()) ProxyCallLogCoroutine(data)
        DialerDismissCoroutine(fragment)
    }
}
