/*
 * Holds the settings for one OCR-based find: a text statement, a count range least..most that
 * matches must fall in, an optional mode and a timeout. analyzeStat parses the statement with an
 * ANTLR lexer and parser, then sets both expr and targetRect. It returns null on success or an
 * error message on failure. The caller must set startTime before getRemainingTimeout gives a
 * meaningful result.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.find.dsl.ocr.MFindOcrVisitor
import com.dordevo.auto.runtime.module.find.dsl.ocr.StartExpr
import com.dordevo.auto.runtime.module.find.dsl.ocr.gen.FindOcrLexer
import com.dordevo.auto.runtime.module.find.dsl.ocr.gen.FindOcrParser
import com.dordevo.auto.util.LsLog
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer

class FindOcrCondition(
    var timeout: Int = runtimeManager.currentRuntime.globalTimeout,
    var statement: String? = null,
    var least: Int = DEFAULT_LEAST,
    var most: Int = DEFAULT_MOST,
    var mode: Int? = null,
    var targetWidget: ViewImpl? = null,
    var expr: StartExpr? = null,
) {

    var startTime: Long = 0

    /**
     * Turns every lexer or parser syntax error into a thrown exception, so analyzeStat's
     * runCatching catches it and returns its "line L:C msg" text instead of ANTLR recovering and
     * continuing.
     */
    private val listener: BaseErrorListener = object : BaseErrorListener() {
        override fun syntaxError(
            recognizer: Recognizer<*, *>?,
            offendingSymbol: Any?,
            line: Int,
            charPositionInLine: Int,
            msg: String?,
            e: RecognitionException?,
        ) {
            throw Exception("line " + line + ":" + charPositionInLine + " " + msg)
        }
    }

    fun analyzeStat(): String? {
        return runCatching {
            val input = CharStreams.fromString(statement)
            val lexer = FindOcrLexer(input)
            lexer.addErrorListener(listener)
            val tokens = CommonTokenStream(lexer)
            val parser = FindOcrParser(tokens)
            parser.addErrorListener(listener)
            val context = parser.stmt()
            // Without a target widget the search area is the whole screen, for example Rect(0, 0,
            // 1080, 2400) on a 1080x2400 display.
            val targetRect = targetWidget?.nodeInfo?.let { AccUtil.getRect(it) } ?: Rect(
                0,
                0,
                AccUtil.realWidthPixels,
                AccUtil.realHeightPixels
            )
            val visitor = MFindOcrVisitor(targetRect)
            // The visitor returns the parsed expression and the rectangle it computes from the
            // starting targetRect, and both are stored only if parsing got this far.
            val (e, r) = visitor.visitAndComputeTargetRect(context)
            expr = e
            this.targetRect = r
            null
        }.getOrElse {
            LsLog.v(it.stackTraceToString())
            // A null message becomes "", so the caller still gets a non-null result that marks a
            // failure.
            it.message.orEmpty()
        }
    }

    /**
     * Assigned only by a successful analyzeStat, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var targetRect: Rect

    companion object {
        const val DEFAULT_LEAST = 1
        const val DEFAULT_MOST = Int.MAX_VALUE
        const val MODE_DEFAULT = Int.MAX_VALUE
        const val MODE_PASSIVE = 1
        const val MODE_ACTIVE = 2
    }

    override fun toString(): String {
        val s = StringBuilder()
        statement?.apply {
            s.append("statement:").append(this).append(", ")
        }
        targetWidget?.apply {
            s.append("with:(")
                .append(with(AccUtil) { nodeInfo.details(MelodyClient.Config.outputVerboseAccEventLog) })
                .append("), ")
        }

        s.append("least:").append(least).append(", ").append("most:").append(most)
            .append(", ")
        mode?.apply {
            s.append("mode:").append(this).append(", ")
        }
        s.append("timeout:").append(timeout)
        return s.toString()
    }

    fun getRemainingTimeout(): Long {
        // Elapsed time is clamped at zero so a clock that moves backwards cannot lengthen the
        // timeout. For example, a timeout of 5000 started 1200 ms ago gives 3800, and the result
        // goes negative once time is up.
        return timeout - (System.currentTimeMillis() - startTime).coerceAtLeast(0)
    }

    fun isEmptyRange(): Boolean {
        // True when least is greater than most or most is negative, for example least 1 and most
        // 0, so no count can satisfy the condition.
        return (least..most).isEmpty() || most < 0
    }

    fun lessThanMost(size: Int): Boolean {
        return size <= most
    }

    fun moreThanLeast(size: Int): Boolean {
        return size >= least
    }

    fun rangeContains(size: Int): Boolean {
        // Both ends are inclusive, so with the defaults 1 and Int.MAX_VALUE any count of at least
        // 1 matches.
        return size in least..most
    }
}
