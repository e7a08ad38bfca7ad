/*
 * Turns a parsed FindOcr query into a tree of Expr objects, replacing each predicate whose
 * parameter type is listed in the statement's ignore clause with an IgnoreAlgoExpr. Parameter
 * types are integer codes: 4–6 for the string parameters, 7 for bounds, and 8/9 for AND/OR. While
 * bounds predicates are visited, their rectangles are gathered into needfulRect.
 * visitAndComputeTargetRect must be the entry point, because it clips the constructor's targetRect
 * to that area only after the whole tree has been visited.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

import android.graphics.Rect

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.module.find.dsl.ocr.gen.FindOcrBaseVisitor
import com.dordevo.auto.runtime.module.find.dsl.ocr.gen.FindOcrParser

import org.antlr.v4.runtime.tree.ParseTree

class MFindOcrVisitor(private val targetRect: Rect) : FindOcrBaseVisitor<Expr>() {
    /**
     * Stays null until a bounds predicate is visited; while it is null, targetRect is returned
     * untouched.
     */
    private var needfulRect: Rect? = null

    /**
     * 被ignore的参数索引值集合
     */
    private val ignores = mutableSetOf<Int>()

    // 4: text, 5: window name, 6: package name, -1: unknown
    private fun strType(ctx: FindOcrParser.StrParamContext): Int {
        // Returns -1 when none of the three tokens is present; visitStmt skips such entries, but
        // the predicate visitors still build an expression with type -1.
        return when {
            ctx.TEXT() != null -> 4
            ctx.WINDOW_NAME() != null -> 5
            ctx.PACKAGE_NAME() != null -> 6
            else -> -1
        }
    }

    fun visitAndComputeTargetRect(tree: ParseTree?): Pair<StartExpr, Rect> {
        val startExpr = visit(tree) as StartExpr
        needfulRect?.let {
            // Rect.intersect shrinks targetRect in place to the overlap, e.g. (0,0,1080,2400) with
            // (0,0,200,300) gives (0,0,200,300); when there is no overlap it leaves targetRect
            // unchanged, so it is cleared explicitly.
            if (it.isEmpty || !targetRect.intersect(it)) {
                // 将targetRect大小置为{0,0,0,0}
                targetRect.setEmpty()
            }
        }
        return Pair(startExpr, targetRect)
    }

    override fun visitBoundsExpr(ctx: FindOcrParser.BoundsExprContext): Expr {
        // 7: bounds
        if (7 in ignores) {
            // 被ignore了
            return IgnoreAlgoExpr(7)
        }

        // isIn is true when the algoIn node has no IN token.
        val isIn = ctx.algoIn().IN() == null
        // The four integers are used in order as left, top, right and bottom.
        val boundsList = ctx.bounds().INT().map { it.text.toInt() }
        val bounds = Rect(
            boundsList[0],
            boundsList[1],
            boundsList[2],
            boundsList[3]
        )
        // This assignment replaces any rectangle gathered so far, and later bounds predicates
        // union into the full screen.
        if (isIn) {
            // 全屏区域
            needfulRect = Rect(0, 0, AccUtil.realWidthPixels, AccUtil.realHeightPixels)
        } else {
            if (needfulRect == null) {
                needfulRect = Rect(bounds)
            } else {
                // Union of (0,0,100,100) and (50,50,200,300) gives (0,0,200,300).
                needfulRect?.union(bounds)
            }
        }
        return BoundsAlgoExpr(7, isIn, AlgoExpr.boundsIn, bounds)
    }

    override fun visitLogical(ctx: FindOcrParser.LogicalContext): Expr {
        // The left operand is visited first, so its bounds updates to needfulRect happen before
        // those of the right operand.
        val expr0 = visit(ctx.expr(0))
        val expr1 = visit(ctx.expr(1))
        // 8: AND, 9: OR
        val operator = if (ctx.AND() != null) {
            8
        } else {
            9
        }
        return LogicalExpr(expr0, expr1, operator)
    }

    override fun visitStmt(ctx: FindOcrParser.StmtContext): Expr {
        // The ignore set must be filled before the expression is visited, since every predicate
        // visitor checks it.
        ctx.ignore()?.allParam()?.forEach { param ->
            val type = param.strParam()?.let {
                val t = strType(it)
                if (t != -1) t else null
            } ?: param.boundsParam()?.let { 7 }
            type?.let { ignores.add(it) }
        }
        return StartExpr(visit(ctx.expr()))
    }

    override fun visitStrEqualExpr(ctx: FindOcrParser.StrEqualExprContext): Expr {
        val paramType = strType(ctx.strParam())
        if (paramType in ignores) {
            return IgnoreAlgoExpr(paramType)
        }
        // Strips the outer quotes and turns doubled quotes back into single ones, so 'it''s'
        // becomes it's.
        val string = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        val isEqual = ctx.algoEqual().EQUAL() == null
        return StrAlgoExpr(paramType, isEqual, AlgoExpr.isEqual, null, string)
    }

    override fun visitStrInExpr(ctx: FindOcrParser.StrInExprContext): Expr {
        val paramType = strType(ctx.strParam())
        if (paramType in ignores) {
            return IgnoreAlgoExpr(paramType)
        }
        val isIn = ctx.algoIn().IN() == null
        var array = ctx.strIn().STR()
            .map { it.text?.removeSurrounding("'")?.replace("''", "'") }
            .toTypedArray()
        // A NULL entry adds a null value to the candidate list.
        if (ctx.strIn().NUL(0) != null) {
            // contain NULL
            array = array.plus(null as String?)
        }
        return StrAlgoExpr(paramType, isIn, AlgoExpr.isEqual, null, *array)
    }

    override fun visitStrIsExpr(ctx: FindOcrParser.StrIsExprContext): Expr {
        val paramType = strType(ctx.strParam())
        if (paramType in ignores) {
            return IgnoreAlgoExpr(paramType)
        }
        val isTrue = ctx.algoIs().IS() == null
        return StrAlgoExpr(paramType, isTrue, AlgoExpr.isStrIs, null)
    }

    override fun visitStrLikeExpr(ctx: FindOcrParser.StrLikeExprContext): Expr {
        val paramType = strType(ctx.strParam())
        if (paramType in ignores) {
            return IgnoreAlgoExpr(paramType)
        }
        val string = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        // '%ab%' becomes contains "ab", '%ab' becomes endsWith, 'ab%' becomes startsWith, and 'ab'
        // becomes isEqual; only one leading and one trailing % are removed.
        val head = string.startsWith('%')
        val tail = string.endsWith('%')
        val s = string.removePrefix("%").removeSuffix("%")
        val isLike = ctx.algoLike().LIKE() == null
        return when {
            head and tail -> StrAlgoExpr(paramType, isLike, AlgoExpr.contains, null, s)
            head -> StrAlgoExpr(paramType, isLike, AlgoExpr.endsWith, null, s)
            tail -> StrAlgoExpr(paramType, isLike, AlgoExpr.startsWith, null, s)
            else -> StrAlgoExpr(paramType, isLike, AlgoExpr.isEqual, null, s)
        }
    }

    override fun visitStrRegexpExpr(ctx: FindOcrParser.StrRegexpExprContext): Expr {
        val paramType = strType(ctx.strParam())
        if (paramType in ignores) {
            return IgnoreAlgoExpr(paramType)
        }
        // The pattern is trimmed before it is compiled; an invalid pattern makes the Regex
        // constructor throw while the tree is being visited.
        val string = ctx.STR().text.removeSurrounding("'").replace("''", "'").trim()
        val isLike = ctx.algoRegexp().REGEXP() == null
        return StrAlgoExpr(
            paramType,
            isLike,
            AlgoExpr.matches,
            Regex(string)
        )
    }
}
