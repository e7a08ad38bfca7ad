/*
 * Keeps the app running as a foreground service with an ongoing low-priority notification. Tapping
 * the notification sends a cmi.intent.action.Foreground broadcast, which the service's own
 * TaskFrontReceiver receives. That receiver is registered in onCreate and unregistered in
 * onDestroy. onCreate also creates a ForegroundStateWatcher in the service's lifecycle scope.
 */
package com.dordevo.call_center.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.dordevo.call_center.utils.NotificationHelper
import app.keepalive.ForegroundStateWatcher
import app.keepalive.TaskFrontReceiver
import app.startup.UiUtils.getAppString
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog
import mh.awesome.melody.ext.R

/**
 * 使用前台服务实现保活
 */
class KeepAliveService : LifecycleService() {
    val foregroundReceiver = TaskFrontReceiver(this)

    override fun onCreate() {
        super.onCreate()
        // Registered as not exported, so broadcasts from other apps are not delivered to the
        // receiver.
        ContextCompat.registerReceiver(
            this,
            foregroundReceiver,
            IntentFilter("cmi.intent.action.Foreground"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Promotes the service to the foreground with notification id 1234 on channel cti. The
        // content intent uses FLAG_IMMUTABLE, which recent Android versions require, and
        // FLAG_UPDATE_CURRENT to refresh an existing broadcast intent with request code 0.
        @Suppress("DEPRECATION")
        startForeground(
            1234,
            NotificationHelper.createNotificationBuilder()
                .setChannelId("cti")
                .setContentTitle(getAppString(com.ysz.cmi.enterprise.R.string.app_name))
                .setContentText("正在后台运行")
                .setContentIntent(
                    PendingIntent.getBroadcast(
                        this,
                        0,
                        Intent("cmi.intent.action.Foreground"),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_LOW)
                .setOngoing(true)
                .build()
        )

        lifecycleScope.launch {
            ForegroundStateWatcher(this@KeepAliveService)
        }
        LsLog.i("AppLifecycle", "KeepAliveService - onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(foregroundReceiver)
        LsLog.i("AppLifecycle", "KeepAliveService - onDestroy")
    }
}
