/*
 * Turns a parsed notification-filter statement into a tree of Expr objects. visitStmt wraps the
 * root in StartExpr, parentheses collapse to their inner node, and logical nodes join two visited
 * children. Each comparison becomes a StrAlgoExpr or LongAlgoExpr holding a parameter code, a
 * negation flag, an algorithm and its literal values.
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

import com.dordevo.auto.runtime.module.find.dsl.notification.gen.FindNotificationBaseVisitor
import com.dordevo.auto.runtime.module.find.dsl.notification.gen.FindNotificationParser

class MFindNotificationVisitor: FindNotificationBaseVisitor<Expr>() {

    // Parameter type codes: 6 = time, -1 = unknown
    private fun intType(ctx: FindNotificationParser.IntParamContext) =
        if(ctx.TIME() != null) 6
        else -1

    // Parameter type codes: 4 = text, 5 = package name, -1 = unknown
    private fun strType(ctx: FindNotificationParser.StrParamContext) =
        if(ctx.TEXT() != null) 4
        else if(ctx.PACKAGE_NAME() != null) 5
        else -1

    override fun visitStmt(ctx: FindNotificationParser.StmtContext): Expr {
        return StartExpr(visit(ctx.expr()))
    }

    override fun visitParens(ctx: FindNotificationParser.ParensContext): Expr {
        return visit(ctx.expr())
    }

    /**
     * Both operands are visited left then right, and any node without an AND token is treated as
     * OR (8).
     */
    override fun visitLogical(ctx: FindNotificationParser.LogicalContext): Expr {
        // Operator codes: 7 = AND, 8 = OR
        return LogicalExpr(
            visit(ctx.expr(0)),
            visit(ctx.expr(1)),
            if(ctx.AND() != null) 7 else 8,
        )
    }

    /**
     * Negation is set whenever the IS token is missing from the algoIsNull node, and no literal is
     * passed.
     */
    override fun visitStrIsNullExpr(ctx: FindNotificationParser.StrIsNullExprContext): Expr {
        return StrAlgoExpr(
            strType(ctx.strParam()),
            ctx.algoIsNull().IS() == null, AlgoExpr.isNull, null)
    }

    /**
     * The quoted literal is unwrapped, so 'it''s' loses its outer quotes and the doubled quote,
     * giving it's.
     */
    override fun visitStrEqualExpr(ctx: FindNotificationParser.StrEqualExprContext): Expr {
        return StrAlgoExpr(
            strType(ctx.strParam()),
            ctx.algoEqual().EQUAL() == null, AlgoExpr.isEqual,
            ctx.STR().text.removeSurrounding("'").replace("''", "'"))
    }

    override fun visitStrInExpr(ctx: FindNotificationParser.StrInExprContext): Expr {
        // Each listed string is unquoted the same way, a NUL in the list adds null as one more
        // accepted value, and all values are compared with isEqual.
        val setStr = ctx.strIn().STR().map {
            it.text?.removeSurrounding("'")?.replace("''", "'")
        }.toTypedArray()
        return StrAlgoExpr(
            strType(ctx.strParam()),
            ctx.algoIn().IN() == null, AlgoExpr.isEqual,
            *(
                if(ctx.strIn().NUL(0) != null) setStr + null
                else setStr
            ))
    }

    /**
     * Wildcards only count at the ends: '%ab%' gives contains with ab, '%ab' gives endsWith, 'ab%'
     * gives startsWith, and a lone '%' gives contains with an empty string.
     */
    override fun visitStrLikeExpr(ctx: FindNotificationParser.StrLikeExprContext): Expr {
        var str = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        val isZero = str.startsWith("%")
        val isEnd = str.endsWith("%")
        str = str.removePrefix("%").removeSuffix("%")
        // Leading and/or trailing '%' select the matching algorithm
        return StrAlgoExpr(
            strType(ctx.strParam()), ctx.algoLike().LIKE() == null,
            if(isZero && isEnd) AlgoExpr.contains
            else if(isZero) AlgoExpr.endsWith
            else if(isEnd) AlgoExpr.startsWith
            else AlgoExpr.isEqual, str)
    }

    /**
     * toLong throws NumberFormatException if the digits exceed the Long range.
     */
    override fun visitIntEqualExpr(ctx: FindNotificationParser.IntEqualExprContext): Expr {
        return LongAlgoExpr(
            intType(ctx.intParam()),
            ctx.algoEqual().EQUAL() == null, AlgoExpr.isLongEqual,
            ctx.INT().text.toLong())
    }

    override fun visitIntLessExpr(ctx: FindNotificationParser.IntLessExprContext): Expr {
        return LongAlgoExpr(
            intType(ctx.intParam()),
            ctx.algoLess().LESS() == null, AlgoExpr.isLongLess,
            ctx.INT().text.toLong())
    }

    override fun visitIntLessEqualExpr(ctx: FindNotificationParser.IntLessEqualExprContext): Expr {
        return LongAlgoExpr(
            intType(ctx.intParam()),
            ctx.algoLessEqual().LESS_EQUAL() == null, AlgoExpr.isLongLessEqual,
            ctx.INT().text.toLong())
    }
}
