package com.dordevo.auto.runtime.module.find.dsl.notification

import com.dordevo.auto.model.internal.NotificationEvent

class LogicalExpr(
    private val left: Expr,
    private val right: Expr?,
    private val logicalType: Int
) : Expr {

    // logicalType 7 combines with AND, 8 with OR; any other value uses only the left side
    override fun invoke(event: NotificationEvent) =
        left(event).let {
            // The right side runs only when the left does not already decide. A null right makes
            // AND false and OR equal the left.
            when (logicalType) {
                7 -> it && right?.invoke(event) ?: false
                8 -> it || right?.invoke(event) ?: false
                else -> it
            }
        }
}
