/*
 * Tests one field of a notification event against literal values. invoke picks the field by
 * paramType, passes it with the expression to that subclass's stored algo function, and flips the
 * result when negative is set. The companion lambdas are ready-made algo functions that match when
 * any literal satisfies the comparison.
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

import com.dordevo.auto.model.internal.NotificationEvent
import com.dordevo.auto.runtime.exception.ScriptException

open class AlgoExpr(private val paramType: Int) : Expr {

    // paramType 6 selects the event time
    private fun longValue(nodeInfo: NotificationEvent): Long =
        when (paramType) {
            6 -> nodeInfo.eventTime
            else -> throw ScriptException("未知查找参数:$paramType")
        }

    // paramType 4 selects the text, 5 the package name
    private fun strValue(nodeInfo: NotificationEvent) =
        when (paramType) {
            4 -> nodeInfo.text
            5 -> nodeInfo.packageName
            else -> throw ScriptException("未知查找参数:$paramType")
        }

    /**
     * Only StrAlgoExpr and LongAlgoExpr can be evaluated; a plain AlgoExpr or an unknown paramType
     * throws ScriptException when invoked, not when built.
     */
    override fun invoke(event: NotificationEvent): Boolean =
        when (this) {
            is StrAlgoExpr -> this.algo(this, strValue(event)).let { if (this.negative) !it else it }
            is LongAlgoExpr -> this.algo(this, longValue(event)).let { if (this.negative) !it else it }
            else -> throw ScriptException("未知查找表达式类型:${this.javaClass.name}")
        }

    companion object {
        /**
         * A null field or a null literal never matches, so an event without text fails contains
         * unless negated.
         */
        val contains = { self: StrAlgoExpr, nodeInfo: String? ->
            self.literals.any { nodeInfo != null && it != null && nodeInfo.contains(it) }
        }
        val startsWith = { self: StrAlgoExpr, nodeInfo: String? ->
            self.literals.any { nodeInfo != null && it != null && nodeInfo.startsWith(it) }
        }
        val endsWith = { self: StrAlgoExpr, nodeInfo: String? ->
            self.literals.any { nodeInfo != null && it != null && nodeInfo.endsWith(it) }
        }
        val isEqual = { self: StrAlgoExpr, nodeInfo: String? ->
            self.literals.any { it != null && it == nodeInfo }
        }
        val isNull = { self: StrAlgoExpr, nodeInfo: String? -> nodeInfo == null }

        val isLongEqual = { self: LongAlgoExpr, nodeInfo: Long -> self.literals.any { it == nodeInfo } }
        /**
         * Reads as field < literal: with literals 100 and 200, an eventTime of 150 matches through
         * 200.
         */
        val isLongLess = { self: LongAlgoExpr, nodeInfo: Long -> self.literals.any { nodeInfo < it } }
        val isLongLessEqual = { self: LongAlgoExpr, nodeInfo: Long -> self.literals.any { nodeInfo <= it } }
    }

}
