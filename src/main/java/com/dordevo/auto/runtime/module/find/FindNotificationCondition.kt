/*
 * Holds a notification search condition: a type, a timeout that defaults to the current runtime's
 * global timeout, a statement string and its parsed expression. analyzeStat runs the statement
 * through the ANTLR lexer and parser and stores the visitor's StartExpr. remainingTimeout measures
 * the timeout against startTime.
 */
package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.find.dsl.notification.MFindNotificationVisitor
import com.dordevo.auto.runtime.module.find.dsl.notification.StartExpr
import com.dordevo.auto.runtime.module.find.dsl.notification.gen.FindNotificationLexer
import com.dordevo.auto.runtime.module.find.dsl.notification.gen.FindNotificationParser
import com.dordevo.auto.util.LsLog
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer
import kotlin.math.max

data class FindNotificationCondition(
    var type: Int = 0,
    var timeout: Int = runtimeManager.currentRuntime.globalTimeout,
    var statement: String? = null,
    var expr: StartExpr? = null
) {
    /**
     * startTime is not a constructor parameter, so copy() and equals ignore it and a copy starts
     * at 0.
     */
    var startTime = 0L

    /**
     * The lexer and the parser share this listener, and its throw turns any syntax error into an
     * exception that analyzeStat catches.
     */
    private val listener = object : BaseErrorListener() {
        override fun syntaxError(
            recognizer: Recognizer<*, *>?,
            offendingSymbol: Any?,
            line: Int,
            charPositionInLine: Int,
            msg: String?,
            e: RecognitionException?
        ) {
            throw Exception("line $line:$charPositionInLine $msg")
        }

    }

    /**
     * Returns null on success; otherwise returns the error message, or an empty string when the
     * throwable has none.
     */
    fun analyzeStat(): String? {
        return try {
            val inputStream = CharStreams.fromString(statement)
            val lexer = FindNotificationLexer(inputStream)
            lexer.addErrorListener(listener)

            val tokens = CommonTokenStream(lexer)

            val parser = FindNotificationParser(tokens)
            parser.addErrorListener(listener)

            val statementCtx = parser.stmt()
            expr = MFindNotificationVisitor().visit(statementCtx) as StartExpr
            null
        } catch (e: Throwable) {
            //内部捕获异常，返回异常信息
            LsLog.v(e.stackTraceToString())
            e.message ?: ""
        }
    }

    /**
     * Elapsed time is clamped at zero. For example, a timeout of 5000 with startTime 1200 ms ago
     * gives 3800.
     */
    val remainingTimeout: Long
        get() {
            return timeout - max(System.currentTimeMillis() - startTime, 0L)
        }
}
