package com.dordevo.auto.runtime.module.find.dsl.ocr.gen;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FindOcrParser}.
 */
public interface FindOcrListener extends ParseTreeListener {
	/**
	 * Enter a parse tree of type {@link FindOcrParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStmt(FindOcrParser.StmtContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStmt(FindOcrParser.StmtContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterLogical(FindOcrParser.LogicalContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitLogical(FindOcrParser.LogicalContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParens(FindOcrParser.ParensContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParens(FindOcrParser.ParensContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBounds(FindOcrParser.BoundsContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBounds(FindOcrParser.BoundsContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoundsParam(FindOcrParser.BoundsParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoundsParam(FindOcrParser.BoundsParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoundsExpr(FindOcrParser.BoundsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoundsExpr(FindOcrParser.BoundsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoLike(FindOcrParser.AlgoLikeContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoLike(FindOcrParser.AlgoLikeContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoEqual(FindOcrParser.AlgoEqualContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoEqual(FindOcrParser.AlgoEqualContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoIs(FindOcrParser.AlgoIsContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoIs(FindOcrParser.AlgoIsContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoIn(FindOcrParser.AlgoInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoIn(FindOcrParser.AlgoInContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrEqualExpr(FindOcrParser.StrEqualExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrEqualExpr(FindOcrParser.StrEqualExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrIsExpr(FindOcrParser.StrIsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrIsExpr(FindOcrParser.StrIsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrLikeExpr(FindOcrParser.StrLikeExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrLikeExpr(FindOcrParser.StrLikeExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrInExpr(FindOcrParser.StrInExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrInExpr(FindOcrParser.StrInExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrParam(FindOcrParser.StrParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrParam(FindOcrParser.StrParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrIn(FindOcrParser.StrInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrIn(FindOcrParser.StrInContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIgnore(FindOcrParser.IgnoreContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIgnore(FindOcrParser.IgnoreContext ctx);

	/**
	 * Enter a parse tree of type {@link FindOcrParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAllParam(FindOcrParser.AllParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindOcrParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAllParam(FindOcrParser.AllParamContext ctx);
}
