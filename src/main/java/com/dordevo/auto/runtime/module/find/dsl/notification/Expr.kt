/*
 * Contract for a predicate over a NotificationEvent, called as expr(event).
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

import com.dordevo.auto.model.internal.NotificationEvent

interface Expr {

    operator fun invoke(event: NotificationEvent):Boolean
}
