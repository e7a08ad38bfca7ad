package com.dordevo.call_center.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppController
import com.ysz.cmi.enterprise.R
import mh.awesome.log.LsLog

/** The app's notifications, all on the "cti" channel (made on first use). */
object NotificationHelper {
    const val CHANNEL_ID = "cti"

    private val manager get() = NotificationManagerCompat.from(AppController.application)

    private fun ensureChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                AppController.application.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
        )
    }

    fun createNotificationBuilder(): NotificationCompat.Builder {
        ensureChannel()
        return NotificationCompat.Builder(AppController.application, CHANNEL_ID)
    }

    fun notify(id: Int, notification: Notification) {
        ensureChannel()
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            // No notification permission: nothing is shown.
            LsLog.w("notify $id denied->${e.message}")
        }
    }

    fun cancel(id: Int) = manager.cancel(id)
}
