package com.dordevo.auto.util.notification

import android.app.Notification
import android.content.Context
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import com.dordevo.auto.model.internal.NotificationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The notification listener service declared in the manifest; hands every posted notification to
 * the registered [NotificationListener]s. Used instead of accessibility notification events once
 * the user has granted notification access.
 */
class MNotificationListenerService : NotificationListenerService() {

    companion object {
        private val listeners = CopyOnWriteArraySet<NotificationListener>()
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        fun isNotificationAccessGranted(context: Context): Boolean =
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

        fun addListener(listener: NotificationListener) {
            listeners += listener
        }

        fun removeListener(listener: NotificationListener) {
            listeners -= listener
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        val notification = sbn.notification ?: return
        val extras = notification.extras
        val title = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val content = extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        // The ticker text is what accessibility notification events carry; title and content
        // stand in when a notification has none.
        val text = notification.tickerText?.toString()
            ?: listOfNotNull(title, content).joinToString(":").takeIf { it.isNotEmpty() }
            ?: return
        val event = NotificationEvent(
            // 1: a notification (not a toast)
            type = 1,
            eventTime = sbn.postTime,
            packageName = sbn.packageName,
            text = text,
            primary = null
        )
        listeners.forEach { listener ->
            scope.launch { listener.onPosted(event) }
        }
    }
}
