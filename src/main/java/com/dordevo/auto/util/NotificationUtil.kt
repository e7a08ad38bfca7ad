/*
 * Builds and posts the app's low-priority notification on one channel. On Android O and later,
 * builder creates the channel before returning a builder bound to it. createDefaultNotification
 * adds the app name, a fixed text and the launcher icon. notify always posts under
 * NOTIFICATION_ID, so each call replaces the earlier notification rather than adding another.
 */
package com.dordevo.auto.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import mh.awesome.util.getResString

object NotificationUtil {
    private const val CHANNEL_ID = "melody_01"
    private const val CHANNEL_NAME = "melody_channel_01"

    const val NOTIFICATION_ID = 9199105

    private val notificationManager: NotificationManager by lazy {
        AutoInitializer.INSTANCE.getSystemService(NotificationManager::class.java)!!
    }

    fun builder(): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; calling it again with the same channel ID does not add a second
            // channel.
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(AutoInitializer.INSTANCE, CHANNEL_ID)
    }

    fun createDefaultNotification(): Notification {
        return builder().setChannelId(CHANNEL_ID)
            .setContentTitle(AutoInitializer.INSTANCE.getResString(R.string.appName))
            .setContentText("正在后台运行").setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_LOW).build()
    }

    fun notify(notification: Notification) {
        notificationManager.notify(NOTIFICATION_ID, notification)
    }
}
