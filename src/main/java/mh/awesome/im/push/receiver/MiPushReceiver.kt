/*
 * Handles Xiaomi push SDK callbacks. Notification messages and pass-through messages take the same
 * path: the notification with the message's notify id is cleared, and then the content goes to
 * PushMaster.onNewMessage. A successful register result stores the token from its command
 * arguments on XiaomiPush.token. Clicks, permission requests and other command results only log.
 */
package mh.awesome.im.push.receiver

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import mh.awesome.im.push.PushMaster
import mh.awesome.im.push.config.channel.XiaomiPush
import mh.awesome.im.push.utils.LsLog

class MiPushReceiver : PushMessageReceiver() {
    companion object {
        private const val TAG = "小米推送"
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        message ?: return

        LsLog.i(TAG, "onNotificationMessageArrived: $message")
        // The notification with this message's notify id is cleared before the content is
        // forwarded.
        MiPushClient.clearNotification(context, message.notifyId)

        PushMaster.onNewMessage(message.content)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        LsLog.i(TAG, "onNotificationMessageClicked: $message")
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        LsLog.e(TAG, "onRequirePermissions缺少权限: ${permissions.contentToString()}")
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        LsLog.i(TAG, "onCommandResult: $message")
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        message ?: return
        LsLog.i(TAG, "onReceiveRegisterResult: $message")

        val command = message.command
        // Only a register command whose result code is 0 updates the token; failed or other
        // commands leave XiaomiPush.token unchanged.
        if (MiPushClient.COMMAND_REGISTER == command
            && message.resultCode.toInt() == 0
        ) {
            // The first command argument is taken as the registration token.
            val cmdArgs = message.commandArguments
            val first = cmdArgs[0]
            val token = if (cmdArgs.isEmpty()) null else first
            XiaomiPush.token = token
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        message ?: return

        LsLog.i(TAG, "onReceivePassThroughMessage: $message")
        // Clears the notification and forwards the content the same way as for notification
        // messages.
        MiPushClient.clearNotification(context, message.notifyId)

        PushMaster.onNewMessage(message.content)
    }
}
