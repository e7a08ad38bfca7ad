/*
 * Holds an accessibility event's type and window id, plus an optional node or notification
 * payload.
 */
package com.dordevo.auto.model.internal

import android.view.accessibility.AccessibilityNodeInfo

data class AccEvent constructor(
    val eventType: Int,
    val windowId: Int,
    val accNodeInfo: AccessibilityNodeInfo? = null,
    val notificationEvent: NotificationEvent? = null
)
