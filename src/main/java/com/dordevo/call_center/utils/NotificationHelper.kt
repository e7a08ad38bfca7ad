package com.dordevo.call_center.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppContextHolder

/**
 * The app's notifications, all on channel "cti" (created on first use, low importance).
 */
object NotificationHelper {
    const val CHANNEL_ID = "cti"

    private fun ensureChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = AppContextHolder.getContext().getSystemService(NotificationManager::class.java) ?: return
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "呼叫中心", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
    }

    fun createNotificationBuilder(): NotificationCompat.Builder {
        ensureChannel()
        return NotificationCompat.Builder(AppContextHolder.getContext(), CHANNEL_ID)
    }

    /** Without the notification permission the post is dropped. */
    fun notify(id: Int, notification: Notification) {
        runCatching { NotificationManagerCompat.from(AppContextHolder.getContext()).notify(id, notification) }
    }

    fun cancel(id: Int) {
        NotificationManagerCompat.from(AppContextHolder.getContext()).cancel(id)
    }
}
