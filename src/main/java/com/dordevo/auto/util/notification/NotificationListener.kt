package com.dordevo.auto.util.notification

import com.dordevo.auto.model.internal.NotificationEvent

/**
 * Receives the notifications that [MNotificationListenerService] sees posted.
 */
interface NotificationListener {
    suspend fun onPosted(event: NotificationEvent)
}
