/*
 * Holds one notification event: its type code, time, source package, text and optional primary
 * flag.
 */
package com.dordevo.auto.model.internal

data class NotificationEvent(
    val type: Int,
    val eventTime: Long,
    val packageName: String,
    val text: String,
    val primary: Boolean?
)
