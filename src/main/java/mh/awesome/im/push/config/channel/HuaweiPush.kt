/*
 * Sets up and tears down Huawei push: init keeps the HMS token if getToken returns one at once,
 * and turns any exception into an InitResult after calling unInit.
 */
package mh.awesome.im.push.config.channel

import android.content.Context

import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.push.HmsMessaging

import mh.awesome.im.push.TAG
import mh.awesome.im.push.config.IPushStrategy
import mh.awesome.im.push.config.InitConfig
import mh.awesome.im.push.config.InitResult
import mh.awesome.im.push.utils.LsLog

object HuaweiPush : IPushStrategy<InitConfig.HuaweiConfig>() {

    @Synchronized
    override fun unInit(context: Context) {
        super.unInit(context)
        // Only a stored token is deleted; a delete failure is logged and not rethrown, so unInit
        // still completes.
        token?.let {
            try {
                HmsInstanceId.getInstance(context).deleteToken(it)
            } catch (e: Exception) {
                LsLog.i(this.TAG, "反初始化华为推送Token异常->${e.message}")
            }
        }
    }

    @Synchronized
    override fun init(context: Context, config: InitConfig.HuaweiConfig): InitResult {
        try {
            super.init(context, config)
            HmsMessaging.getInstance(context).turnOffPush()
            val appIdConfig = AGConnectServicesConfig.fromContext(context)
            val appId = appIdConfig.getString("client/app_id")
            // The token is returned here, or as an empty string when it comes later through
            // HwMsgService.onNewToken.
            HmsInstanceId.getInstance(context).getToken(appId).takeUnless { it.isNullOrEmpty() }?.let { token = it }
        } catch (e: Exception) {
            // unInit locks the same object, and the lock is reentrant, so this call does not
            // block.
            unInit(context)
            // A ResolvableApiException becomes HmsNeedUpgrade; any other exception becomes
            // HuaWeiError, with fallback text when its message is null.
            return if (e is ResolvableApiException)
                InitResult.HmsNeedUpgrade
            else
                InitResult.HuaWeiError(e.message ?: "未知错误")
        }
        return InitResult.Success
    }
}
