/*
 * Holds one mutable widget search condition: attribute filters, match-count bounds, a timeout and
 * three DSL statements. analyzeStat parses the after, main and until statements into StartExpr
 * fields using the ANTLR FindLexer/FindParser and MFindVisitor. A syntax error aborts the parse
 * and comes back as a message string. least and most set an inclusive bound on the match count,
 * which the range helpers at the end test. remainingTimeout counts down from startTime, and init
 * clears the afterGot/untilGot flags.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.find.dsl.widget.MFindVisitor
import com.dordevo.auto.runtime.module.find.dsl.widget.StartExpr
import com.dordevo.auto.runtime.module.find.dsl.widget.gen.FindLexer
import com.dordevo.auto.runtime.module.find.dsl.widget.gen.FindParser
import com.dordevo.auto.util.LsLog
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer
import kotlin.math.max

/**
 * As a data class, equals, hashCode and copy use only these constructor properties. startTime,
 * afterGot, untilGot and listener are left out, so a copy starts with startTime 0 and both flags
 * false. The timeout default reads the current runtime's globalTimeout each time an instance is
 * built without one.
 */
data class FindCondition(
    var id: String? = null,
    var text: String? = null,
    var textContains: String? = null,
    var textMatches: String? = null,
    var desc: String? = null,
    var descContains: String? = null,
    var descMatches: String? = null,
    var widgetName: String? = null,
    var widgetNameContains: String? = null,
    var windowName: String? = null,
    var windowNameContains: String? = null,
    var packageName: String? = null,
    var bounds: Rect? = null,
    var clickable: Boolean? = null,
    var checked: Boolean? = null,
    var scrollable: Boolean? = null,
    var editable: Boolean? = null,
    var visible: Boolean? = null,
    var inVisibleArea: Boolean? = null,
    var enabled: Boolean? = null,
    var checkable: Boolean? = null,
    var timeout: Int = runtimeManager.currentRuntime.globalTimeout,
    var childRange: IntRange? = null,
    // 表达式
    var statement: String? = null,
    var afterStatement: String? = null,
    var untilStatement: String? = null,

    // 解析后的

    /** find 等 */
    var expr: StartExpr? = null,
    var afterExpr: StartExpr? = null,
    var untilExpr: StartExpr? = null,

    var targetWidget: ViewImpl? = null,
    var least: Int = DEFAULT_LEAST,
    var most: Int = DEFAULT_MOST,
    var ignoreItChildrenList: List<String> = mutableListOf(),
    // 条件的操作模式
    var mode: Int? = null,
) {
    companion object {
        /**
         * Int.MAX_VALUE has every low bit set, so a bitwise test against MODE_DEFAULT matches both
         * MODE_PASSIVE (1) and MODE_ACTIVE (4).
         */
        const val MODE_DEFAULT = Int.MAX_VALUE           // 默认、主动、被动模式的汇聚，即全部条件都满足
        const val MODE_PASSIVE = 1 shl 0    // 被动模式
        const val MODE_ACTIVE = 1 shl 2        // 主动模式

        const val DEFAULT_LEAST = 1
        const val DEFAULT_MOST = Int.MAX_VALUE
    }

    /**
     * Epoch milliseconds that remainingTimeout measures from; while it stays 0, the elapsed time
     * is the whole clock value and the remaining timeout is far below zero.
     */
    var startTime: Long = 0L
    /**
     * Neither flag is set in this class; init resets both to false.
     */
    var afterGot = false
    var untilGot = false

    /**
     * 解析全部表达式；成功返回 null，失败返回错误信息。
     */
    fun analyzeStat(): String? {
        // Parses in the order after, main, until. If one statement throws, the expressions parsed
        // before it stay assigned and the later ones keep their old values. Catching Throwable
        // also covers the listener's Exception and a failed cast in the private analyzeStat.
        return try {
            afterStatement?.let {
                afterExpr = analyzeStat(it)
            }
            statement?.let {
                expr = analyzeStat(it)
            }
            untilStatement?.let {
                untilExpr = analyzeStat(it)
            }
            null
        } catch (e: Throwable) {
            LsLog.v(e.stackTraceToString())
            // A missing message becomes "", so any failure still returns a non-null result.
            e.message ?: ""
        }
    }

    /**
     * Resets only the two flags; startTime and the parsed expressions are kept.
     */
    fun init() {
        afterGot = false
        untilGot = false
    }

    /**
     * Lists only non-null fields, each followed by ", ", then always least, most and timeout, with
     * timeout last so there is no trailing separator. Example: id "ok" with defaults gives "id:ok,
     * least:1, most:2147483647, timeout:<globalTimeout>".
     */
    override fun toString(): String {
        return buildString {
            if (id != null) {
                append("id:")
                append(id)
                append(", ")
            }
            if (text != null) {
                append("text:")
                append(text)
                append(", ")
            }
            if (textContains != null) {
                append("textContains:")
                append(textContains)
                append(", ")
            }
            if (textMatches != null) {
                append("textMatches:")
                append(textMatches)
                append(", ")
            }
            if (desc != null) {
                append("desc:")
                append(desc)
                append(", ")
            }
            if (descContains != null) {
                append("descContains:")
                append(descContains)
                append(", ")
            }
            if (descMatches != null) {
                append("descMatches:")
                append(descMatches)
                append(", ")
            }
            if (widgetName != null) {
                append("widgetName:")
                append(widgetName)
                append(", ")
            }
            if (widgetNameContains != null) {
                append("widgetNameContains:")
                append(widgetNameContains)
                append(", ")
            }
            if (windowName != null) {
                append("windowName:")
                append(windowName)
                append(", ")
            }
            if (windowNameContains != null) {
                append("windowNameContains:")
                append(windowNameContains)
                append(", ")
            }
            if (packageName != null) {
                append("packageName:")
                append(packageName)
                append(", ")
            }
            if (bounds != null) {
                append("bounds:")
                append(bounds)
                append(", ")
            }
            if (clickable != null) {
                append("clickable:")
                append(clickable)
                append(", ")
            }
            if (checked != null) {
                append("checked:")
                append(checked)
                append(", ")
            }
            if (scrollable != null) {
                append("scrollable:")
                append(scrollable)
                append(", ")
            }
            if (editable != null) {
                append("editable:")
                append(editable)
                append(", ")
            }
            if (enabled != null) {
                append("enabled:")
                append(enabled)
                append(", ")
            }
            if (checkable != null) {
                append("checkable:")
                append(checkable)
                append(", ")
            }
            if (childRange != null) {
                append("childRange:")
                append(childRange)
                append(", ")
            }
            if (visible != null) {
                append("visible:")
                append(visible)
                append(", ")
            }
            if (inVisibleArea != null) {
                append("inVisibleArea:")
                append(inVisibleArea)
                append(", ")
            }
            if (statement != null) {
                append("statement:")
                append(statement)
                append(", ")
            }
            if (afterStatement != null) {
                append("afterStatement:")
                append(afterStatement)
                append(", ")
            }
            if (untilStatement != null) {
                append("untilStatement:")
                append(untilStatement)
                append(", ")
            }
            if(targetWidget != null) {
                append("with:(")
                // If targetWidget has no nodeInfo, the let yields null and the text "null" is
                // appended inside the parentheses.
                append(targetWidget?.nodeInfo?.let { with(AccUtil) { it.details(MelodyClient.Config.outputVerboseAccEventLog) } })
                append("), ")
            }
            append("least:")
            append(least)
            append(", most:")
            append(most)
            append(", ")
            if(mode != null) {
                append("mode:")
                append(mode)
                append(", ")
            }
            append("timeout:")
            append(timeout)
        }
    }

    private val listener = object : BaseErrorListener() {
        override fun syntaxError(
            recognizer: Recognizer<*, *>?,
            offendingSymbol: Any?,
            line: Int,
            charPositionInLine: Int,
            msg: String?,
            e: RecognitionException?,
        ): Unit = throw Exception("line $line:$charPositionInLine $msg")
    }

    /**
     * Builds a fresh lexer, token stream and parser for each statement, starting from the stmt
     * rule. The visitor result is cast to StartExpr, so any other result type throws
     * ClassCastException to the caller.
     */
    private fun analyzeStat(statement: String): StartExpr {
        val input = CharStreams.fromString(statement)
        val lexer = FindLexer(input)
        lexer.addErrorListener(listener)
        val tokens = CommonTokenStream(lexer)

        val parser = FindParser(tokens)
        parser.addErrorListener(listener)
        val context = parser.stmt()
        return MFindVisitor().visit(context) as StartExpr
    }

    val remainingTimeout: Long
        get() {
            // Elapsed time is clamped at zero if the clock is behind startTime. With timeout 5000
            // and startTime 1200 ms ago this gives 3800, and the result goes negative once the
            // timeout has passed.
            return timeout - max(System.currentTimeMillis() - startTime, 0L)
        }

    /**
     * True when least > most, for example 3..2. It is also true when most is negative even though
     * the range is not empty, for example least -5, most -1.
     */
    fun isEmptyRange() = IntRange(least, most).isEmpty() || most < 0

    /**
     * Checks only the upper bound, inclusive; with the default most every size passes.
     */
    fun lessThanMost(size: Int): Boolean = size <= most

    /**
     * Checks only the lower bound, inclusive; with the default least of 1 only an empty result
     * fails.
     */
    fun moreThanLeast(size: Int): Boolean = size >= least

    /**
     * Both bounds are inclusive. With the defaults, sizes 1 through Int.MAX_VALUE pass and 0
     * fails.
     */
    fun rangeContains(size: Int): Boolean = size in IntRange(least, most)
}
