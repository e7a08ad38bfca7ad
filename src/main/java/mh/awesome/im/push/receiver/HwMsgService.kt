/*
 * Receives callbacks from Huawei's HMS push service and logs each one under the Huawei push tag.
 * Only two callbacks pass data on: the data string of an incoming message goes to
 * PushMaster.onNewMessage, and a newly issued token is stored on HuaweiPush.token. The delivery,
 * send and error callbacks only log.
 */
package mh.awesome.im.push.receiver

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import mh.awesome.im.push.PushMaster
import mh.awesome.im.push.config.channel.HuaweiPush
import mh.awesome.im.push.utils.LsLog

class HwMsgService : HmsMessageService() {
    companion object {
        private const val TAG: String = "华为推送"
    }

    override fun onMessageDelivered(msgId: String?, e: Exception?) {
        LsLog.i(TAG, "onMessageDelivered: $msgId,error=${e?.message}")
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        // A null message is dropped before logging, so nothing reaches PushMaster.
        message ?: return

        LsLog.i(
            TAG, """onMessageReceived getData: ${message.data}        
            getFrom: ${message.from}        
            getTo: ${message.to}        
            getMessageId: ${message.messageId}
            getSentTime: ${message.sentTime}           
            getDataMap: ${message.dataOfMap}
            getMessageType: ${message.messageType}   
            getTtl: ${message.ttl}        
            getToken: ${message.token}""".trimIndent()
        )

        // Only the data string is forwarded; the other fields printed above are logged and nothing
        // more.
        PushMaster.onNewMessage(message.data)
    }

    override fun onNewToken(token: String?) {
        LsLog.i(TAG, "onNewToken: $token")
        // A null token is stored as it comes and replaces any earlier value.
        HuaweiPush.token = token
    }

    override fun onSendError(msgId: String?, e: Exception?) {
        LsLog.i(TAG, "onSendError: $msgId,error=${e?.message}")
    }

    override fun onMessageSent(msgId: String?) {
        LsLog.i(TAG, "onMessageSent: $msgId")
    }

    override fun onTokenError(e: Exception?) {
        LsLog.i(TAG, "onTokenError: ${e?.message}")
    }
}
