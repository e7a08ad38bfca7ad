/*
 * Routes vendor push handling by device brand, always testing Xiaomi before Huawei, in init,
 * isInit, unInit and the offline-config setup. Channels report back through the internal
 * onNewMessage and onTokenUpdated, which forward to the one PushCallback set via setPushCallback.
 * setTencentImOfflineConfig suspends until the Tencent IM offline push manager answers, either
 * clearing the config or registering the current channel's certificate id and token. Those come
 * from the brand channel, so it must be initialized and hold a token first.
 */
package mh.awesome.im.push

import android.content.Context
import android.os.Build
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import mh.awesome.im.push.config.InitConfig
import mh.awesome.im.push.config.InitResult
import mh.awesome.im.push.config.channel.HuaweiPush
import mh.awesome.im.push.config.channel.XiaomiPush
import mh.awesome.im.push.utils.BrandUtil
import mh.awesome.im.push.utils.LsLog

object PushMaster {
    private var callback: PushCallback? = null
    private var printable: Boolean = false

    /**
     * 按手机品牌选取对应配置并初始化厂商推送
     */
    fun init(context: Context, configs: List<InitConfig>): InitResult {
        // Only the first config of the brand's type is used and others are ignored; with none,
        // MissingConfig carries the brand label.
        return when {
            BrandUtil.isBrandXiaoMi() -> configs.firstOrNull { it is InitConfig.XiaomiConfig }
                ?.let { XiaomiPush.init(context, it as InitConfig.XiaomiConfig) }
                ?: InitResult.MissingConfig("小米")

            BrandUtil.isBrandHuawei() -> configs.firstOrNull { it is InitConfig.HuaweiConfig }
                ?.let { HuaweiPush.init(context, it as InitConfig.HuaweiConfig) }
                ?: InitResult.MissingConfig("华为")

            else -> InitResult.NotImplementBrand(Build.MANUFACTURER)
        }
    }

    fun isInit(): Boolean{
        return when {
            // Reports the channel's own flag; unsupported brands are never initialized.
            BrandUtil.isBrandXiaoMi() -> XiaomiPush.isInit
            BrandUtil.isBrandHuawei() -> HuaweiPush.isInit
            else -> false
        }
    }

    internal fun onNewMessage(content: String) {
        callback?.onNewMessage(content)
    }

    internal fun onTokenUpdated(brand: String, token: String) {
        callback?.onTokenUpdated(brand, token)
    }

    fun setPrintable(value: Boolean) {
        // Kept both here, for isPrintable, and in LsLog's config, which governs log output.
        printable = value
        LsLog.getConfig().printable = value
    }

    /**
     * @param isOpen true 打开 false 关闭
     */
    suspend fun setTencentImOfflineConfig(
        isOpen: Boolean
    ): Boolean {
        // Closing sends a null config; the boolean reflects only success or error, and the error
        // code and description are dropped.
        if (!isOpen) return suspendCancellableCoroutine { cont ->
            V2TIMManager.getOfflinePushManager()
                .setOfflinePushConfig(null, object : V2TIMCallback {
                    override fun onSuccess() {
                        cont.resume(true)
                    }

                    override fun onError(code: Int, desc: String?) {
                        cont.resume(false)
                    }
                })
        }

        val manager = V2TIMManager.getInstance()
        val loginStatus = manager.loginStatus
        // Only a warning is logged here; the call still goes on to read the certificate and token.
        if (loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED)
            LsLog.w(
                manager.TAG,
                "当前IM登录状态:" + loginStatus
                        + "不能设置离线配置"
            )

        // run runs its lambda in place exactly once, which lets these vals be assigned inside it
        // on every branch.
        val certId: Long?
        val token: String?
        when {
            BrandUtil.isBrandXiaoMi() -> XiaomiPush.run {
                certId = config?.tencentCertId
                token = this.token
            }

            BrandUtil.isBrandHuawei() -> HuaweiPush.run {
                certId = config?.tencentCertId
                token = this.token
            }

            else -> {
                certId = null
                token = null
            }
        }

        // Unsupported brands, a channel without config or a token not yet received all end here
        // without calling the IM SDK.
        if (certId == null || token == null) {
            LsLog.w(
                manager.TAG,
                "当前厂商[${Build.MANUFACTURER}]离线证书或令牌token为空，" +
                        "无法设置离线配置(certId:${certId},token:${token})"
            )
            return false
        }

        return suspendCancellableCoroutine { cont ->
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(
                V2TIMOfflinePushConfig(/*busiId=*/certId, token,/*isTPNSToken=*/false),
                object : V2TIMCallback {
                    override fun onSuccess() {
                        cont.resume(true)
                    }

                    override fun onError(code: Int, desc: String?) {
                        cont.resume(false)
                    }
                }
            )
        }
    }

    fun unInit(context: Context) {
        // Devices of other brands have nothing to undo, so nothing happens.
        when {
            BrandUtil.isBrandXiaoMi() -> XiaomiPush.unInit(context)
            BrandUtil.isBrandHuawei() -> HuaweiPush.unInit(context)
        }
    }

    fun isPrintable() = printable

    fun setPushCallback(callback: PushCallback?) {
        // Passing null unregisters; messages and token updates arriving meanwhile are dropped.
        this.callback = callback
    }
}
