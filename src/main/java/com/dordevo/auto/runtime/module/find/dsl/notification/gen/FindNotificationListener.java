package com.dordevo.auto.runtime.module.find.dsl.notification.gen;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FindNotificationParser}.
 */
public interface FindNotificationListener extends ParseTreeListener {
	/**
	 * Enter a {@link FindNotificationParser.StmtContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStmt(FindNotificationParser.StmtContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StmtContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStmt(FindNotificationParser.StmtContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrLikeExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrLikeExpr(FindNotificationParser.StrLikeExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrLikeExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrLikeExpr(FindNotificationParser.StrLikeExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.IntLessExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIntLessExpr(FindNotificationParser.IntLessExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.IntLessExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIntLessExpr(FindNotificationParser.IntLessExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.ParensContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterParens(FindNotificationParser.ParensContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.ParensContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitParens(FindNotificationParser.ParensContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrInExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrInExpr(FindNotificationParser.StrInExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrInExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrInExpr(FindNotificationParser.StrInExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrEqualExpr(FindNotificationParser.StrEqualExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrEqualExpr(FindNotificationParser.StrEqualExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoIsNullContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoIsNull(FindNotificationParser.AlgoIsNullContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoIsNullContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoIsNull(FindNotificationParser.AlgoIsNullContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrIsNullExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrIsNullExpr(FindNotificationParser.StrIsNullExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrIsNullExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrIsNullExpr(FindNotificationParser.StrIsNullExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.LogicalContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterLogical(FindNotificationParser.LogicalContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.LogicalContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitLogical(FindNotificationParser.LogicalContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoEqualContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoEqual(FindNotificationParser.AlgoEqualContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoEqualContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoEqual(FindNotificationParser.AlgoEqualContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoInContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoIn(FindNotificationParser.AlgoInContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoInContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoIn(FindNotificationParser.AlgoInContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.IntLessEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIntLessEqualExpr(FindNotificationParser.IntLessEqualExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.IntLessEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIntLessEqualExpr(FindNotificationParser.IntLessEqualExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.IntEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIntEqualExpr(FindNotificationParser.IntEqualExprContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.IntEqualExprContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIntEqualExpr(FindNotificationParser.IntEqualExprContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoLessEqualContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoLessEqual(FindNotificationParser.AlgoLessEqualContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoLessEqualContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoLessEqual(FindNotificationParser.AlgoLessEqualContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoLikeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoLike(FindNotificationParser.AlgoLikeContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoLikeContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoLike(FindNotificationParser.AlgoLikeContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.AlgoLessContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterAlgoLess(FindNotificationParser.AlgoLessContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.AlgoLessContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitAlgoLess(FindNotificationParser.AlgoLessContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.IntParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterIntParam(FindNotificationParser.IntParamContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.IntParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitIntParam(FindNotificationParser.IntParamContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrInContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrIn(FindNotificationParser.StrInContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrInContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrIn(FindNotificationParser.StrInContext ctx);
	/**
	 * Enter a {@link FindNotificationParser.StrParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void enterStrParam(FindNotificationParser.StrParamContext ctx);
	/**
	 * Exit a {@link FindNotificationParser.StrParamContext} parse tree.
	 * @param ctx the parse tree
	 */
	void exitStrParam(FindNotificationParser.StrParamContext ctx);
}
