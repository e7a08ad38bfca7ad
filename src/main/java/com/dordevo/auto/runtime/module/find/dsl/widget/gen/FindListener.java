package com.dordevo.auto.runtime.module.find.dsl.widget.gen;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FindParser}.
 */
public interface FindListener extends ParseTreeListener {
	/**
	 * Enter a parse tree of type {@link FindParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStmt(FindParser.StmtContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStmt(FindParser.StmtContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAllParam(FindParser.AllParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AllParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAllParam(FindParser.AllParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ChildStmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterChildStmt(FindParser.ChildStmtContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ChildStmtContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitChildStmt(FindParser.ChildStmtContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ChildParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterChildParam(FindParser.ChildParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ChildParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitChildParam(FindParser.ChildParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoolParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoolParam(FindParser.BoolParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoolParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoolParam(FindParser.BoolParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntParam(FindParser.IntParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntParam(FindParser.IntParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrParam(FindParser.StrParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrParam(FindParser.StrParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoundsParam(FindParser.BoundsParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoundsParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoundsParam(FindParser.BoundsParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ParentParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParentParam(FindParser.ParentParamContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ParentParamContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParentParam(FindParser.ParentParamContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParens(FindParser.ParensContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ParensContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParens(FindParser.ParensContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoIs(FindParser.AlgoIsContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoIsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoIs(FindParser.AlgoIsContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoIn(FindParser.AlgoInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoIn(FindParser.AlgoInContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoEqual(FindParser.AlgoEqualContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoEqual(FindParser.AlgoEqualContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoLessContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoLess(FindParser.AlgoLessContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoLessContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoLess(FindParser.AlgoLessContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoLessEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoLessEqual(FindParser.AlgoLessEqualContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoLessEqualContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoLessEqual(FindParser.AlgoLessEqualContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoRegexp(FindParser.AlgoRegexpContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoRegexpContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoRegexp(FindParser.AlgoRegexpContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAlgoLike(FindParser.AlgoLikeContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.AlgoLikeContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAlgoLike(FindParser.AlgoLikeContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterLogical(FindParser.LogicalContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.LogicalContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitLogical(FindParser.LogicalContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ChildIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterChildIsExpr(FindParser.ChildIsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ChildIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitChildIsExpr(FindParser.ChildIsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoolEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoolEqualExpr(FindParser.BoolEqualExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoolEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoolEqualExpr(FindParser.BoolEqualExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntEqualExpr(FindParser.IntEqualExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntEqualExpr(FindParser.IntEqualExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntLessExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntLessExpr(FindParser.IntLessExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntLessExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntLessExpr(FindParser.IntLessExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntLessEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntLessEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrEqualExpr(FindParser.StrEqualExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrEqualExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrEqualExpr(FindParser.StrEqualExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrRegexpExpr(FindParser.StrRegexpExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrRegexpExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrRegexpExpr(FindParser.StrRegexpExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrLikeExpr(FindParser.StrLikeExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrLikeExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrLikeExpr(FindParser.StrLikeExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoundsExpr(FindParser.BoundsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoundsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoundsExpr(FindParser.BoundsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrIsExpr(FindParser.StrIsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrIsExpr(FindParser.StrIsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.ParentIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParentIsExpr(FindParser.ParentIsExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.ParentIsExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParentIsExpr(FindParser.ParentIsExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntInExpr(FindParser.IntInExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntInExpr(FindParser.IntInExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrInExpr(FindParser.StrInExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrInExpr(FindParser.StrInExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoolInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoolInExpr(FindParser.BoolInExprContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoolInExprContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoolInExpr(FindParser.BoolInExprContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIgnore(FindParser.IgnoreContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IgnoreContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIgnore(FindParser.IgnoreContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBounds(FindParser.BoundsContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoundsContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBounds(FindParser.BoundsContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.BoolInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoolIn(FindParser.BoolInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.BoolInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoolIn(FindParser.BoolInContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.IntInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntIn(FindParser.IntInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.IntInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntIn(FindParser.IntInContext ctx);

	/**
	 * Enter a parse tree of type {@link FindParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStrIn(FindParser.StrInContext ctx);

	/**
	 * Exit a parse tree of type {@link FindParser.StrInContext}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStrIn(FindParser.StrInContext ctx);
}
