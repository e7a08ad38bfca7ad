package com.dordevo.auto.runtime.module.find.dsl.widget.gen;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link FindParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface FindVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree of type {@link FindParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStmt(FindParser.StmtContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAllParam(FindParser.AllParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ChildStmtContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitChildStmt(FindParser.ChildStmtContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ChildParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitChildParam(FindParser.ChildParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoolParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolParam(FindParser.BoolParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntParam(FindParser.IntParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrParam(FindParser.StrParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoundsParam(FindParser.BoundsParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ParentParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParentParam(FindParser.ParentParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParens(FindParser.ParensContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIs(FindParser.AlgoIsContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIn(FindParser.AlgoInContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoEqual(FindParser.AlgoEqualContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoLessContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLess(FindParser.AlgoLessContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoLessEqualContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLessEqual(FindParser.AlgoLessEqualContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoRegexp(FindParser.AlgoRegexpContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLike(FindParser.AlgoLikeContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogical(FindParser.LogicalContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ChildIsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitChildIsExpr(FindParser.ChildIsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoolEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolEqualExpr(FindParser.BoolEqualExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntEqualExpr(FindParser.IntEqualExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntLessExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntLessExpr(FindParser.IntLessExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntLessEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrEqualExpr(FindParser.StrEqualExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrRegexpExpr(FindParser.StrRegexpExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrLikeExpr(FindParser.StrLikeExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoundsExpr(FindParser.BoundsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIsExpr(FindParser.StrIsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.ParentIsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParentIsExpr(FindParser.ParentIsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntInExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntInExpr(FindParser.IntInExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrInExpr(FindParser.StrInExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoolInExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolInExpr(FindParser.BoolInExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIgnore(FindParser.IgnoreContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBounds(FindParser.BoundsContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.BoolInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolIn(FindParser.BoolInContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.IntInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntIn(FindParser.IntInContext ctx);

	/**
	 * Visit a parse tree of type {@link FindParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIn(FindParser.StrInContext ctx);
}
