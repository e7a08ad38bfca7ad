/*
 * Xiaomi channel: init stores the config, registers with MiPushClient using its app id and key,
 * then sets isInit; unInit reverses each step. Both lock the object.
 */
package mh.awesome.im.push.config.channel

import android.content.Context

import com.xiaomi.mipush.sdk.MiPushClient

import mh.awesome.im.push.config.IPushStrategy
import mh.awesome.im.push.config.InitConfig
import mh.awesome.im.push.config.InitResult

object XiaomiPush : IPushStrategy<InitConfig.XiaomiConfig>() {

    @Synchronized
    override fun unInit(context: Context) {
        super.unInit(context)
        MiPushClient.unregisterPush(context)
        // isInit is cleared only after unregisterPush returns.
        isInit = false
    }

    @Synchronized
    override fun init(context: Context, config: InitConfig.XiaomiConfig): InitResult {
        super.init(context, config)
        MiPushClient.registerPush(context, config.appId, config.appKey)
        isInit = true
        return InitResult.Success
    }
}
