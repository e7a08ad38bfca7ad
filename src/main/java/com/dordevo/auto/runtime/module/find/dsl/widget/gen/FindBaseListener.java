/*
 * Supplies empty callbacks for every rule of the Find grammar. Beyond the string, bounds and
 * algorithm rules, the grammar also covers boolean, integer, child and parent expressions. A
 * ParseTreeWalker calls enterEveryRule and the rule's enterX before walking a node's children, and
 * exitX and exitEveryRule after them. Tokens go to visitTerminal and error-recovery nodes go to
 * visitErrorNode. The class keeps no state, so any data shared across the callbacks of one walk
 * lives in a subclass.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget.gen;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link FindListener}, which
 * can be extended to create a listener which only needs to handle a subset of
 * the available methods.
 */
@SuppressWarnings("CheckReturnValue")
public class FindBaseListener implements FindListener {
	/**
	 * enterStmt comes before every callback for nodes beneath the statement, and exitStmt comes
	 * after them, so together they bracket the whole walk of that statement.
	 */
	@Override
	public void enterStmt(FindParser.StmtContext ctx) {
	}

	@Override
	public void exitStmt(FindParser.StmtContext ctx) {
	}

	@Override
	public void enterLogical(FindParser.LogicalContext ctx) {
	}

	/**
	 * Nested nodes are reported depth-first: an outer Logical node holding an inner one yields
	 * enterLogical(outer), enterLogical(inner), exitLogical(inner), exitLogical(outer), so the
	 * values for the operands are ready at the outer exit.
	 */
	@Override
	public void exitLogical(FindParser.LogicalContext ctx) {
	}

	@Override
	public void enterParens(FindParser.ParensContext ctx) {
	}

	@Override
	public void exitParens(FindParser.ParensContext ctx) {
	}

	@Override
	public void enterBounds(FindParser.BoundsContext ctx) {
	}

	@Override
	public void exitBounds(FindParser.BoundsContext ctx) {
	}

	@Override
	public void enterBoundsParam(FindParser.BoundsParamContext ctx) {
	}

	@Override
	public void exitBoundsParam(FindParser.BoundsParamContext ctx) {
	}

	@Override
	public void enterBoundsExpr(FindParser.BoundsExprContext ctx) {
	}

	@Override
	public void exitBoundsExpr(FindParser.BoundsExprContext ctx) {
	}

	@Override
	public void enterAlgoLike(FindParser.AlgoLikeContext ctx) {
	}

	@Override
	public void exitAlgoLike(FindParser.AlgoLikeContext ctx) {
	}

	@Override
	public void enterAlgoEqual(FindParser.AlgoEqualContext ctx) {
	}

	@Override
	public void exitAlgoEqual(FindParser.AlgoEqualContext ctx) {
	}

	@Override
	public void enterAlgoIs(FindParser.AlgoIsContext ctx) {
	}

	@Override
	public void exitAlgoIs(FindParser.AlgoIsContext ctx) {
	}

	@Override
	public void enterAlgoRegexp(FindParser.AlgoRegexpContext ctx) {
	}

	@Override
	public void exitAlgoRegexp(FindParser.AlgoRegexpContext ctx) {
	}

	@Override
	public void enterAlgoIn(FindParser.AlgoInContext ctx) {
	}

	@Override
	public void exitAlgoIn(FindParser.AlgoInContext ctx) {
	}

	/**
	 * AlgoLess and AlgoLessEqual are separate contexts. A subclass that handles both must override
	 * both pairs; overriding one pair leaves the other silent.
	 */
	@Override
	public void enterAlgoLess(FindParser.AlgoLessContext ctx) {
	}

	@Override
	public void exitAlgoLess(FindParser.AlgoLessContext ctx) {
	}

	@Override
	public void enterAlgoLessEqual(FindParser.AlgoLessEqualContext ctx) {
	}

	@Override
	public void exitAlgoLessEqual(FindParser.AlgoLessEqualContext ctx) {
	}

	@Override
	public void enterStrEqualExpr(FindParser.StrEqualExprContext ctx) {
	}

	@Override
	public void exitStrEqualExpr(FindParser.StrEqualExprContext ctx) {
	}

	@Override
	public void enterStrIsExpr(FindParser.StrIsExprContext ctx) {
	}

	@Override
	public void exitStrIsExpr(FindParser.StrIsExprContext ctx) {
	}

	@Override
	public void enterStrRegexpExpr(FindParser.StrRegexpExprContext ctx) {
	}

	@Override
	public void exitStrRegexpExpr(FindParser.StrRegexpExprContext ctx) {
	}

	@Override
	public void enterStrLikeExpr(FindParser.StrLikeExprContext ctx) {
	}

	@Override
	public void exitStrLikeExpr(FindParser.StrLikeExprContext ctx) {
	}

	@Override
	public void enterStrInExpr(FindParser.StrInExprContext ctx) {
	}

	@Override
	public void exitStrInExpr(FindParser.StrInExprContext ctx) {
	}

	@Override
	public void enterStrParam(FindParser.StrParamContext ctx) {
	}

	@Override
	public void exitStrParam(FindParser.StrParamContext ctx) {
	}

	@Override
	public void enterStrIn(FindParser.StrInContext ctx) {
	}

	@Override
	public void exitStrIn(FindParser.StrInContext ctx) {
	}

	@Override
	public void enterBoolEqualExpr(FindParser.BoolEqualExprContext ctx) {
	}

	@Override
	public void exitBoolEqualExpr(FindParser.BoolEqualExprContext ctx) {
	}

	@Override
	public void enterBoolParam(FindParser.BoolParamContext ctx) {
	}

	@Override
	public void exitBoolParam(FindParser.BoolParamContext ctx) {
	}

	@Override
	public void enterBoolInExpr(FindParser.BoolInExprContext ctx) {
	}

	@Override
	public void exitBoolInExpr(FindParser.BoolInExprContext ctx) {
	}

	@Override
	public void enterBoolIn(FindParser.BoolInContext ctx) {
	}

	@Override
	public void exitBoolIn(FindParser.BoolInContext ctx) {
	}

	@Override
	public void enterIntEqualExpr(FindParser.IntEqualExprContext ctx) {
	}

	@Override
	public void exitIntEqualExpr(FindParser.IntEqualExprContext ctx) {
	}

	@Override
	public void enterIntLessExpr(FindParser.IntLessExprContext ctx) {
	}

	@Override
	public void exitIntLessExpr(FindParser.IntLessExprContext ctx) {
	}

	@Override
	public void enterIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx) {
	}

	@Override
	public void exitIntLessEqualExpr(FindParser.IntLessEqualExprContext ctx) {
	}

	@Override
	public void enterIntParam(FindParser.IntParamContext ctx) {
	}

	@Override
	public void exitIntParam(FindParser.IntParamContext ctx) {
	}

	@Override
	public void enterIntIn(FindParser.IntInContext ctx) {
	}

	@Override
	public void exitIntIn(FindParser.IntInContext ctx) {
	}

	@Override
	public void enterIntInExpr(FindParser.IntInExprContext ctx) {
	}

	@Override
	public void exitIntInExpr(FindParser.IntInExprContext ctx) {
	}

	/**
	 * ChildStmt has its own enter and exit pair, separate from Stmt, so code hooked only on
	 * enterStmt does not fire for a ChildStmt node.
	 */
	@Override
	public void enterChildStmt(FindParser.ChildStmtContext ctx) {
	}

	@Override
	public void exitChildStmt(FindParser.ChildStmtContext ctx) {
	}

	@Override
	public void enterChildIsExpr(FindParser.ChildIsExprContext ctx) {
	}

	@Override
	public void exitChildIsExpr(FindParser.ChildIsExprContext ctx) {
	}

	@Override
	public void enterChildParam(FindParser.ChildParamContext ctx) {
	}

	@Override
	public void exitChildParam(FindParser.ChildParamContext ctx) {
	}

	@Override
	public void enterParentIsExpr(FindParser.ParentIsExprContext ctx) {
	}

	@Override
	public void exitParentIsExpr(FindParser.ParentIsExprContext ctx) {
	}

	@Override
	public void enterParentParam(FindParser.ParentParamContext ctx) {
	}

	@Override
	public void exitParentParam(FindParser.ParentParamContext ctx) {
	}

	/**
	 * The empty body prunes nothing: the walker still descends into an Ignore subtree and fires
	 * callbacks for each of its children.
	 */
	@Override
	public void enterIgnore(FindParser.IgnoreContext ctx) {
	}

	@Override
	public void exitIgnore(FindParser.IgnoreContext ctx) {
	}

	@Override
	public void enterAllParam(FindParser.AllParamContext ctx) {
	}

	@Override
	public void exitAllParam(FindParser.AllParamContext ctx) {
	}

	/**
	 * Runs before the rule-specific enter of every rule node, including ChildStmt and ParentParam,
	 * which gives one hook for rules of all kinds.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
	}

	@Override
	public void exitEveryRule(ParserRuleContext ctx) {
	}

	/**
	 * Called for each token leaf between the enter and exit callbacks of its parent rule.
	 */
	@Override
	public void visitTerminal(TerminalNode node) {
	}

	/**
	 * Called for nodes the parser adds during error recovery. Since the body is empty, a walk over
	 * malformed input completes without any report from this class.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {
	}
}
