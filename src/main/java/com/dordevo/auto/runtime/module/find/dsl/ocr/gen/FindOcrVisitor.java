package com.dordevo.auto.runtime.module.find.dsl.ocr.gen;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link FindOcrParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface FindOcrVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree of type {@link FindOcrParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStmt(FindOcrParser.StmtContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogical(FindOcrParser.LogicalContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParens(FindOcrParser.ParensContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBounds(FindOcrParser.BoundsContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoundsParam(FindOcrParser.BoundsParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoundsExpr(FindOcrParser.BoundsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLike(FindOcrParser.AlgoLikeContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoEqual(FindOcrParser.AlgoEqualContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIs(FindOcrParser.AlgoIsContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIn(FindOcrParser.AlgoInContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrEqualExpr(FindOcrParser.StrEqualExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIsExpr(FindOcrParser.StrIsExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrLikeExpr(FindOcrParser.StrLikeExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrInExpr(FindOcrParser.StrInExprContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrParam(FindOcrParser.StrParamContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIn(FindOcrParser.StrInContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIgnore(FindOcrParser.IgnoreContext ctx);

	/**
	 * Visit a parse tree of type {@link FindOcrParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAllParam(FindOcrParser.AllParamContext ctx);
}
