/*
 * Gives a visitor for the FindOcr grammar in which every rule method just returns
 * visitChildren(ctx), so a subclass overrides only the rules whose value it computes. Each node's
 * accept method dispatches to the matching visitX here. visitChildren, inherited from
 * AbstractParseTreeVisitor, visits each child in order. By default it starts from a null result
 * and keeps only the most recent child's result.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr.gen;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link FindOcrVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
@SuppressWarnings("CheckReturnValue")
public class FindOcrBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements FindOcrVisitor<T> {
	@Override
	public T visitStmt(FindOcrParser.StmtContext ctx) {
		// Nothing is combined here: if the children yield "a" and then null, this returns null,
		// because the default aggregation keeps only the latest child result.
		return visitChildren(ctx);
	}

	@Override
	public T visitLogical(FindOcrParser.LogicalContext ctx) {
		// Neither side of a Logical node is combined by default. A subclass that evaluates the
		// expression must override this and read both operands; otherwise it receives only the
		// rightmost child's value.
		return visitChildren(ctx);
	}

	@Override
	public T visitParens(FindOcrParser.ParensContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBounds(FindOcrParser.BoundsContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoundsParam(FindOcrParser.BoundsParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitBoundsExpr(FindOcrParser.BoundsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoLike(FindOcrParser.AlgoLikeContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoEqual(FindOcrParser.AlgoEqualContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoIs(FindOcrParser.AlgoIsContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAlgoIn(FindOcrParser.AlgoInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrEqualExpr(FindOcrParser.StrEqualExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrIsExpr(FindOcrParser.StrIsExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrLikeExpr(FindOcrParser.StrLikeExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrInExpr(FindOcrParser.StrInExprContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrParam(FindOcrParser.StrParamContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitStrIn(FindOcrParser.StrInContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIgnore(FindOcrParser.IgnoreContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAllParam(FindOcrParser.AllParamContext ctx) {
		// Like every method here, this descends into the subtree. An override that does not call
		// visitChildren stops descent below this node.
		return visitChildren(ctx);
	}
}
