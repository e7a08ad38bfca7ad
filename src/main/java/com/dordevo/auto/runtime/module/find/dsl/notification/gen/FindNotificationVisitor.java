package com.dordevo.auto.runtime.module.find.dsl.notification.gen;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link FindNotificationParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface FindNotificationVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a {@link FindNotificationParser.StmtContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStmt(FindNotificationParser.StmtContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrLikeExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrLikeExpr(FindNotificationParser.StrLikeExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.IntLessExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntLessExpr(FindNotificationParser.IntLessExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.ParensContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParens(FindNotificationParser.ParensContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrInExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrInExpr(FindNotificationParser.StrInExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrEqualExpr(FindNotificationParser.StrEqualExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoIsNullContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIsNull(FindNotificationParser.AlgoIsNullContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrIsNullExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIsNullExpr(FindNotificationParser.StrIsNullExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.LogicalContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogical(FindNotificationParser.LogicalContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoEqualContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoEqual(FindNotificationParser.AlgoEqualContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoInContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoIn(FindNotificationParser.AlgoInContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.IntLessEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntLessEqualExpr(FindNotificationParser.IntLessEqualExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.IntEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntEqualExpr(FindNotificationParser.IntEqualExprContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoLessEqualContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLessEqual(FindNotificationParser.AlgoLessEqualContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoLikeContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLike(FindNotificationParser.AlgoLikeContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.AlgoLessContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlgoLess(FindNotificationParser.AlgoLessContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.IntParamContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntParam(FindNotificationParser.IntParamContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrInContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrIn(FindNotificationParser.StrInContext ctx);
	/**
	 * Visit a {@link FindNotificationParser.StrParamContext} parse tree.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStrParam(FindNotificationParser.StrParamContext ctx);
}
