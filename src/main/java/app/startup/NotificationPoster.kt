/*
 * Shows or removes a single status notification that always uses id 1235, so each post replaces
 * the previous one.
 */
package app.startup

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.AppController
import com.dordevo.call_center.utils.NotificationHelper

class NotificationPoster {
    suspend fun post(content: String?) {
        if(content == null || content.isBlank()) {
            // Null or blank text, such as when the task list is empty, removes the notification
            // instead of showing an empty one.
            NotificationHelper.cancel(1235)
        } else {
            // Built on channel "cti" with the app name as title and the given text as body;
            // tapping it starts the CONFIRM_RUN_SCRIPT action.
            val notification = NotificationHelper.createNotificationBuilder()
                .setChannelId("cti")
                .setContentTitle(UiUtils.getAppString(com.ysz.cmi.enterprise.R.string.app_name))
                .setContentText(content)
                .setContentIntent(
                    PendingIntent.getActivity(
                        AppController.application,
                        0,
                        Intent("com.dordevo.call_center.action.CONFIRM_RUN_SCRIPT").apply {
                            // The application context has no task of its own, so NEW_TASK is
                            // needed for the activity to start from it.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setSmallIcon(com.ysz.cmi.enterprise.R.drawable.ic_launch_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
            // Uses the same id as the cancel branch, so this replaces any notification that is
            // already shown.
            NotificationHelper.notify(1235, notification)
        }
    }
}
