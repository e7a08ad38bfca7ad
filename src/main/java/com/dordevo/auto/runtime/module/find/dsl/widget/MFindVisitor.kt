/*
 * Builds a tree of Expr matchers from the parse tree produced by FindParser for a widget-find
 * query. A statement first records the parameter codes named in its ignore clause, then visits its
 * expression. Each leaf comparison maps its parameter to a numeric code and returns IgnoreAlgoExpr
 * when that code is ignored; otherwise it returns an AlgoExpr holding the code, a negation flag, a
 * comparison function and the operands. Layer comparisons also append accepted integer ranges to a
 * list that, with the ignore set, goes into the StartExpr root. Child and parent sub-statements
 * get a fresh visitor, so their ignores and layers stay separate from the outer statement's.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget

import android.graphics.Rect
import com.dordevo.auto.runtime.module.find.dsl.widget.gen.FindBaseVisitor
import com.dordevo.auto.runtime.module.find.dsl.widget.gen.FindParser

/**
 * Each instance holds state for one statement. Reusing an instance for a second statement would
 * mix that statement's ignores and layers with the first one's.
 */
class MFindVisitor : FindBaseVisitor<Expr>() {

    /**
     * Parameter codes from the ignore clause. The leaf visitors consult this set, so it must be
     * filled before the expression is visited.
     */
    private val ignores = mutableSetOf<Int>()
    /**
     * Layer ranges gathered from every layer comparison (code 21), in visiting order. They are not
     * grouped by AND or OR.
     */
    private val layers = mutableListOf<IntRange>()


    /**
     * Codes 10 to 19 share one numbering with the string codes 4 to 9, the int codes 20 to 23, and
     * 24 to 28 below. The result is -1 when no known token is present.
     */
    private fun boolType(it: FindParser.BoolParamContext) = when {
        it.SCROLLABLE() != null -> 10
        it.CLICKABLE() != null -> 11
        it.ENABLE() != null -> 13
        it.EDITABLE() != null -> 14
        it.CHECKABLE() != null -> 15
        it.LONG_CLICKABLE() != null -> 12
        it.CHECKED() != null -> 16
        it.VISIBLE() != null -> 17
        it.SELECTED() != null -> 18
        it.IN_VISIBLE_AREA() != null -> 19
        else -> -1
    }

    /**
     * Maps an int parameter to codes 20 to 23, where 21 is the layer code and gets special range
     * handling.
     */
    private fun intType(it: FindParser.IntParamContext) = when {
        it.CHILD_COUNT() != null -> 20
        it.LAYER() != null -> 21
        it.INDEX() != null -> 22
        it.REVERSE_INDEX() != null -> 23
        else -> -1
    }

    /**
     * Maps a string parameter to codes 4 to 9, or to -1 if no known token is present.
     */
    private fun strType(it: FindParser.StrParamContext) = when {
        it.TEXT() != null -> 4
        it.DESC() != null -> 5
        it.ID() != null -> 6
        it.WIDGET_NAME() != null -> 7
        it.WINDOW_NAME() != null -> 8
        it.PACKAGE_NAME() != null -> 9
        else -> -1
    }

    /**
     * A null ctx adds nothing. For each parameter it tries the string, bool and int mappings,
     * discarding -1, then falls back to the bounds, parent and child codes.
     */
    private fun readIgnores(ctx: FindParser.IgnoreContext?) {
        ctx?.allParam()?.forEach {
            // 24: bounds, 26: parent, 25: child
            val ignore = it.strParam()?.let { strType(it) }?.takeIf { it != -1 }
                ?: it.boolParam()?.let { boolType(it) }?.takeIf { it != -1 }
                ?: it.intParam()?.let { intType(it) }?.takeIf { it != -1 }
                ?: it.boundsParam()?.let { 24 }
                ?: it.parentParam()?.let { 26 }
                ?: it.childParam()?.let { 25 }
            // The target is a set, so a parameter listed twice is stored once.
            ignore?.let { ignores.add(it) }
        }
    }

    override fun visitBoolEqualExpr(ctx: FindParser.BoolEqualExprContext): Expr {
        val t = boolType(ctx.boolParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        // isNot is true for the negated form of the operator, where the EQUAL token is absent.
        val isNot = ctx.algoEqual().EQUAL() == null
        // Only the exact text "true" yields true; any other BOOL text yields false.
        return BoolAlgoExpr(t, isNot, AlgoExpr.isBoolEqual, ctx.BOOL().text == "true")
    }

    override fun visitBoolInExpr(ctx: FindParser.BoolInExprContext): Expr {
        val t = boolType(ctx.boolParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val isNot = ctx.algoIn().IN() == null
        // The IN list is checked with the same isBoolEqual function, with every listed boolean
        // passed as a vararg operand.
        val ints = ctx.boolIn().BOOL().map { it.text == "true" }.toBooleanArray()
        return BoolAlgoExpr(t, isNot, AlgoExpr.isBoolEqual, *ints)
    }

    override fun visitBoundsExpr(ctx: FindParser.BoundsExprContext): Expr {
        if (ignores.contains(24)) return IgnoreAlgoExpr(24)
        val isNot = ctx.algoIn().IN() == null
        val t = 24
        // Takes the INT tokens in order as left, top, right and bottom. For example, (0,0,100,50)
        // becomes Rect(0, 0, 100, 50).
        val rs = ctx.bounds().INT().let {
            val arr = it.map { it.text.toInt() }
            Rect(arr[0], arr[1], arr[2], arr[3])
        }
        return BoundsAlgoExpr(t, isNot, AlgoExpr.boundsIn, rs)
    }

    override fun visitChildIsExpr(ctx: FindParser.ChildIsExprContext): Expr {
        if (ignores.contains(25)) return IgnoreAlgoExpr(25)
        val isNot = ctx.algoIs().IS() == null
        // A new visitor parses the nested statement, so its ignore clause and layer ranges do not
        // leak into this visitor. visitChildStmt always returns a StartExpr.
        val expr = MFindVisitor().visitChildStmt(ctx.childStmt()) as StartExpr
        val t = 25
        return ChildAlgoExpr(t, isNot, AlgoExpr.isChildIs, expr).also {
            // The count is copied unchanged, because visitChildStmt already added one for the
            // nested statement.
            it.subStmtCount = expr.subStmtCount
        }

    }

    override fun visitChildStmt(ctx: FindParser.ChildStmtContext): Expr {
        // The ignores are read before visiting, so that leaves inside this statement already see
        // the ignored codes.
        readIgnores(ctx.ignore())
        val expr = visit(ctx.expr())
        // With no layer comparison present, one unbounded range lets every layer pass.
        if (layers.isEmpty()) {
            layers.add(Int.MIN_VALUE..Int.MAX_VALUE)
        }
        return StartExpr(ignores, layers, expr).also {
            // The +1 counts this statement itself on top of the statements nested in its
            // expression.
            it.subStmtCount = expr.subStmtCount + 1
        }
    }

    override fun visitIntEqualExpr(ctx: FindParser.IntEqualExprContext): Expr {
        val t = intType(ctx.intParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val isNot = ctx.algoEqual().EQUAL() == null
        val value = ctx.INT().text.toInt()
        // For example, layer = 3 adds 3..3, while its negation adds 0..2 and 4..Int.MAX_VALUE.
        if (t == 21) {
            if (isNot) {
                layers.add(0 until value)
                layers.add(value + 1..Int.MAX_VALUE)
            } else {
                layers.add(value..value)
            }
        }
        return IntAlgoExpr(t, isNot, AlgoExpr.isIntEqual, value)
    }

    override fun visitIntInExpr(ctx: FindParser.IntInExprContext): Expr {
        val t = intType(ctx.intParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val isNot = ctx.algoIn().IN() == null
        val ints = ctx.intIn().INT().map { it.text.toInt() }.toIntArray()
        if (t == 21) {
            if (isNot) {
                // Sorting makes the gaps between consecutive excluded values the accepted ranges.
                // It also reorders the ints passed to IntAlgoExpr. For example, NOT IN (5,2) adds
                // 0..1, 3..4 and 6..Int.MAX_VALUE.
                ints.sort()
                for (i in ints.indices) {
                    val it = ints[i]
                    when {
                        // A single excluded value v produces 0 until v plus v+1..Int.MAX_VALUE.
                        i == 0 && i == ints.lastIndex -> {
                            layers.add(0 until it)
                            layers.add(it + 1..Int.MAX_VALUE)
                        }

                        i == 0 -> {
                            layers.add(0 until it)
                            layers.add(it + 1 until ints[i + 1])
                        }

                        i == ints.lastIndex -> layers.add(it + 1..Int.MAX_VALUE)

                        else -> layers.add(it + 1 until ints[i + 1])
                    }
                }
            } else {
                // A positive IN list accepts exactly the listed layers, one single-value range
                // each.
                ints.forEach {
                    layers.add(it..it)
                }
            }
        }
        return IntAlgoExpr(t, isNot, AlgoExpr.isIntEqual, *ints)
    }

    override fun visitIntLessEqualExpr(ctx: FindParser.IntLessEqualExprContext): Expr {
        val t = intType(ctx.intParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        // For example, layer <= 4 adds 0..4, while the negated form adds 5..Int.MAX_VALUE.
        val isNot = ctx.algoLessEqual().LESS_EQUAL() == null
        val value = ctx.INT().text.toInt()
        if (t == 21) {
            if (isNot) {
                layers.add(value + 1..Int.MAX_VALUE)
            } else {
                layers.add(0..value)
            }
        }
        return IntAlgoExpr(t, isNot, AlgoExpr.isIntLessEqual, value)
    }

    override fun visitIntLessExpr(ctx: FindParser.IntLessExprContext): Expr {
        val t = intType(ctx.intParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        // For example, layer < 4 adds 0..3, while the negated form adds 4..Int.MAX_VALUE.
        val isNot = ctx.algoLess().LESS() == null
        val value = ctx.INT().text.toInt()
        if (t == 21) {
            if (isNot) {
                layers.add(value..Int.MAX_VALUE)
            } else {
                layers.add(0 until value)
            }
        }
        return IntAlgoExpr(t, isNot, AlgoExpr.isIntLess, value)
    }

    override fun visitLogical(ctx: FindParser.LogicalContext): Expr {
        // Both operands are visited before ordering, so layer ranges from both sides are appended
        // whichever order is chosen.
        val e1 = visit(ctx.expr(0))
        val e2 = visit(ctx.expr(1))
        // 27: and, 28: or
        val logic = if (ctx.AND() != null) 27 else 28
        // Because && binds tighter than ||, the swap happens when e1 has more sub-statements, or
        // when e2 is a layer comparison and e1 is not. For example, with equal counts, text = 'a'
        // AND layer = 2 puts the layer comparison first.
        return if (e1.subStmtCount > e2.subStmtCount || (e2 is AlgoExpr && e2.paramType == 21) && ((e1 is AlgoExpr && e1.paramType != 21) || e1 !is AlgoExpr)) {
            // operands swapped: the side with fewer sub-statements or a lone layer condition goes first
            LogicalExpr(e2, e1, logic).also {
                // The sum does not depend on operand order.
                it.subStmtCount = e1.subStmtCount + e2.subStmtCount
            }
        } else {
            LogicalExpr(e1, e2, logic).also {
                it.subStmtCount = e1.subStmtCount + e2.subStmtCount
            }
        }
    }

    override fun visitParens(ctx: FindParser.ParensContext): Expr {
        // No node is made for the parentheses; the grouping survives as the shape of the tree.
        return visit(ctx.expr())
    }

    override fun visitParentIsExpr(ctx: FindParser.ParentIsExprContext): Expr {
        if (ignores.contains(26)) return IgnoreAlgoExpr(26)
        val isNot = ctx.algoIs().IS() == null
        // This mirrors visitChildIsExpr: an isolated visitor parses the nested statement, and its
        // count is carried over.
        val expr = MFindVisitor().visitChildStmt(ctx.childStmt()) as StartExpr
        val t = 26
        return ParentAlgoExpr(t, isNot, AlgoExpr.isParentIs, expr).also {
            it.subStmtCount = expr.subStmtCount
        }
    }

    override fun visitStmt(ctx: FindParser.StmtContext): Expr {
        // Entry for a top-level statement. It follows the same steps as visitChildStmt.
        readIgnores(ctx.ignore())
        val expr = visit(ctx.expr())
        if (layers.isEmpty()) {
            layers.add(Int.MIN_VALUE..Int.MAX_VALUE)
        }
        return StartExpr(ignores, layers, expr).also {
            it.subStmtCount = expr.subStmtCount + 1
        }
    }

    override fun visitStrEqualExpr(ctx: FindParser.StrEqualExprContext): Expr {
        val t = strType(ctx.strParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        // Strips the outer single quotes and turns doubled quotes into one. For example, 'it''s'
        // becomes it's.
        val value = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        val isNot = ctx.algoEqual().EQUAL() == null
        return StrAlgoExpr(t, isNot, AlgoExpr.isEqual, null, value)
    }

    override fun visitStrInExpr(ctx: FindParser.StrInExprContext): Expr {
        val t = strType(ctx.strParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val isNot = ctx.algoIn().IN() == null
        val arr = ctx.strIn().STR().map {
            it.text?.removeSurrounding("'")?.replace("''", "'")
        }.toTypedArray()
        // If the list contains the null literal, one null is appended to the operands.
        val strings = if (ctx.strIn().NUL(0) != null) arr + null else arr
        return StrAlgoExpr(t, isNot, AlgoExpr.isEqual, null, *strings)
    }

    override fun visitStrIsExpr(ctx: FindParser.StrIsExprContext): Expr {
        val t = strType(ctx.strParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val isNot = ctx.algoIs().IS() == null
        // No operand is passed; the check is done entirely by isStrIs.
        return StrAlgoExpr(t, isNot, AlgoExpr.isStrIs, null)
    }


    override fun visitStrLikeExpr(ctx: FindParser.StrLikeExprContext): Expr {
        val t = strType(ctx.strParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val value = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        // Only a leading or trailing % is a wildcard. For example, %ab% means contains ab, %ab
        // means ends with ab, ab% means starts with ab, and ab means equality. A % in the middle
        // stays literal.
        val like0 = value.startsWith("%")
        val like1 = value.endsWith("%")
        val str = value.removePrefix("%").removeSuffix("%")
        val isNot = ctx.algoLike().LIKE() == null
        return when {
            like0 && like1 -> StrAlgoExpr(t, isNot, AlgoExpr.contains, null, str)
            like0 -> StrAlgoExpr(t, isNot, AlgoExpr.endsWith, null, str)
            like1 -> StrAlgoExpr(t, isNot, AlgoExpr.startsWith, null, str)
            else -> StrAlgoExpr(t, isNot, AlgoExpr.isEqual, null, str)
        }
    }

    override fun visitStrRegexpExpr(ctx: FindParser.StrRegexpExprContext): Expr {
        val t = strType(ctx.strParam())
        if (ignores.contains(t)) return IgnoreAlgoExpr(t)
        val value = ctx.STR().text.removeSurrounding("'").replace("''", "'")
        // The pattern is compiled here, so an invalid regex throws during parsing rather than
        // during matching.
        val pattern = Regex(value)
        val isNot = ctx.algoRegexp().REGEXP() == null
        return StrAlgoExpr(t, isNot, AlgoExpr.matches, pattern)
    }

}
