/*
 * Provides a visitor for the Find grammar in which every rule method returns visitChildren(ctx),
 * so a subclass can compute values for selected rules and let the rest pass through. Each node's
 * accept method dispatches back to the matching visitX here. visitChildren, from
 * AbstractParseTreeVisitor, then visits each child in turn. By default it starts from a null
 * result and returns only the last child's result. The class holds no fields, so it keeps no state
 * of its own between visits.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget.gen;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link FindVisitor}, which can
 * be extended to create a visitor which only needs to handle a subset of the
 * available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
@SuppressWarnings("CheckReturnValue")
public class FindBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements FindVisitor<T> {
	@Override
	public T visitStmt(FindParser.StmtContext ctx) {
		// With the default aggregation this returns only the last child's result; for example,
		// children returning 3 and then 5 give 5, not a combination of the two.
		return visitChildren(ctx);
	}

	@Override
	public T visitLogical(FindParser.LogicalContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitParens(FindParser.ParensContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBounds(FindParser.BoundsContext ctx) {
		// Each child of a bounds node is visited, but their values are not merged. A subclass that
		// needs several bound parameters must override this and read them itself.
		return visitChildren(ctx);
	}

	@Override
	public T visitBoundsParam(FindParser.BoundsParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoundsExpr(FindParser.BoundsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoLike(FindParser.AlgoLikeContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoEqual(FindParser.AlgoEqualContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoIs(FindParser.AlgoIsContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoRegexp(FindParser.AlgoRegexpContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoIn(FindParser.AlgoInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoLess(FindParser.AlgoLessContext ctx) {
		// AlgoLess and AlgoLessEqual are distinct contexts, so overriding one of them leaves the
		// other on this pass-through behavior.
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoLessEqual(FindParser.AlgoLessEqualContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrEqualExpr(FindParser.StrEqualExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrIsExpr(FindParser.StrIsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrRegexpExpr(FindParser.StrRegexpExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrLikeExpr(FindParser.StrLikeExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrInExpr(FindParser.StrInExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrParam(FindParser.StrParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrIn(FindParser.StrInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoolEqualExpr(FindParser.BoolEqualExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoolParam(FindParser.BoolParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoolInExpr(FindParser.BoolInExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoolIn(FindParser.BoolInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIntEqualExpr(FindParser.IntEqualExprContext ctx) {
		// IntEqualExpr, IntLessExpr and IntLessEqualExpr each dispatch to their own method. Each
		// one returns its last child's value until a subclass overrides it.
		return visitChildren(ctx);
	}

	@Override
	public T visitIntLessExpr(FindParser.IntLessExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIntParam(FindParser.IntParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIntIn(FindParser.IntInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIntInExpr(FindParser.IntInExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitChildStmt(FindParser.ChildStmtContext ctx) {
		// A ChildStmt node is visited through this method, not visitStmt, so an override of
		// visitStmt does not apply to it.
		return visitChildren(ctx);
	}

	@Override
	public T visitChildIsExpr(FindParser.ChildIsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitChildParam(FindParser.ChildParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitParentIsExpr(FindParser.ParentIsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitParentParam(FindParser.ParentParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIgnore(FindParser.IgnoreContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAllParam(FindParser.AllParamContext ctx) {
		// If a subclass overrides a method like this one without calling visitChildren, the nodes
		// below it are never visited.
		return visitChildren(ctx);
	}
}
