/*
 * A root wrapper that evaluates a notification event by delegating to its single inner expression.
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

import com.dordevo.auto.model.internal.NotificationEvent

class StartExpr(private val expr: Expr): Expr {
    override operator fun invoke(event: NotificationEvent) = expr(event)
}
