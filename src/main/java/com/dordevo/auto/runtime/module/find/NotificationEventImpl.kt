package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.model.internal.NotificationEvent
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.find.inter.notification.NotificationProperty

/**
 * A notification or toast as the script sees it (find.notification/toast results, device events).
 */
class NotificationEventImpl(
    melodyRuntime: MelodyRuntime,
    val event: NotificationEvent,
) : JsObject(melodyRuntime), NotificationProperty {

    override fun primary(): Boolean? = event.primary

    override fun packageName(): String = event.packageName

    /** Post time in milliseconds; a JS number. */
    override fun time(): Double = event.eventTime.toDouble()

    override fun text(): String = event.text

    override fun toString(): String = event.toString()
}
