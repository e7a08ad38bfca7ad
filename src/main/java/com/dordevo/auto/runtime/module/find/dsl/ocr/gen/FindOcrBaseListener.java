/*
 * Supplies empty callbacks for every rule of the FindOcr grammar, so a subclass can override only
 * the events it needs. A ParseTreeWalker drives it. For each rule node the walker calls
 * enterEveryRule and the matching enterX, then walks the children, then calls exitX and
 * exitEveryRule. Token leaves reach visitTerminal, and nodes added during error recovery reach
 * visitErrorNode. The class holds no fields, so any state shared between callbacks belongs to a
 * subclass.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr.gen;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link FindOcrListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
@SuppressWarnings("CheckReturnValue")
public class FindOcrBaseListener implements FindOcrListener {
	/**
	 * enterStmt fires before any callback for the nodes beneath the statement, and exitStmt fires
	 * after all of them, so state built in child callbacks is complete by the time exitStmt runs.
	 */
	@Override
	public void enterStmt(FindOcrParser.StmtContext ctx) {
	}

	@Override
	public void exitStmt(FindOcrParser.StmtContext ctx) {
	}

	/**
	 * Nested nodes are reported depth-first: for a Logical node A that holds a Logical node B, the
	 * order is enterLogical(A), enterLogical(B), exitLogical(B), exitLogical(A), so both operands
	 * have been handled before A's exit.
	 */
	@Override
	public void enterLogical(FindOcrParser.LogicalContext ctx) {
	}

	@Override
	public void exitLogical(FindOcrParser.LogicalContext ctx) {
	}

	@Override
	public void enterParens(FindOcrParser.ParensContext ctx) {
	}

	@Override
	public void exitParens(FindOcrParser.ParensContext ctx) {
	}

	@Override
	public void enterBounds(FindOcrParser.BoundsContext ctx) {
	}

	@Override
	public void exitBounds(FindOcrParser.BoundsContext ctx) {
	}

	@Override
	public void enterBoundsParam(FindOcrParser.BoundsParamContext ctx) {
	}

	@Override
	public void exitBoundsParam(FindOcrParser.BoundsParamContext ctx) {
	}

	@Override
	public void enterBoundsExpr(FindOcrParser.BoundsExprContext ctx) {
	}

	@Override
	public void exitBoundsExpr(FindOcrParser.BoundsExprContext ctx) {
	}

	@Override
	public void enterAlgoLike(FindOcrParser.AlgoLikeContext ctx) {
	}

	@Override
	public void exitAlgoLike(FindOcrParser.AlgoLikeContext ctx) {
	}

	@Override
	public void enterAlgoEqual(FindOcrParser.AlgoEqualContext ctx) {
	}

	@Override
	public void exitAlgoEqual(FindOcrParser.AlgoEqualContext ctx) {
	}

	@Override
	public void enterAlgoIs(FindOcrParser.AlgoIsContext ctx) {
	}

	@Override
	public void exitAlgoIs(FindOcrParser.AlgoIsContext ctx) {
	}

	@Override
	public void enterAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx) {
	}

	@Override
	public void exitAlgoRegexp(FindOcrParser.AlgoRegexpContext ctx) {
	}

	@Override
	public void enterAlgoIn(FindOcrParser.AlgoInContext ctx) {
	}

	@Override
	public void exitAlgoIn(FindOcrParser.AlgoInContext ctx) {
	}

	@Override
	public void enterStrEqualExpr(FindOcrParser.StrEqualExprContext ctx) {
	}

	@Override
	public void exitStrEqualExpr(FindOcrParser.StrEqualExprContext ctx) {
	}

	@Override
	public void enterStrIsExpr(FindOcrParser.StrIsExprContext ctx) {
	}

	@Override
	public void exitStrIsExpr(FindOcrParser.StrIsExprContext ctx) {
	}

	@Override
	public void enterStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx) {
	}

	@Override
	public void exitStrRegexpExpr(FindOcrParser.StrRegexpExprContext ctx) {
	}

	@Override
	public void enterStrLikeExpr(FindOcrParser.StrLikeExprContext ctx) {
	}

	@Override
	public void exitStrLikeExpr(FindOcrParser.StrLikeExprContext ctx) {
	}

	@Override
	public void enterStrInExpr(FindOcrParser.StrInExprContext ctx) {
	}

	@Override
	public void exitStrInExpr(FindOcrParser.StrInExprContext ctx) {
	}

	@Override
	public void enterStrParam(FindOcrParser.StrParamContext ctx) {
	}

	@Override
	public void exitStrParam(FindOcrParser.StrParamContext ctx) {
	}

	@Override
	public void enterStrIn(FindOcrParser.StrInContext ctx) {
	}

	@Override
	public void exitStrIn(FindOcrParser.StrInContext ctx) {
	}

	@Override
	public void enterIgnore(FindOcrParser.IgnoreContext ctx) {
	}

	@Override
	public void exitIgnore(FindOcrParser.IgnoreContext ctx) {
	}

	@Override
	public void enterAllParam(FindOcrParser.AllParamContext ctx) {
	}

	@Override
	public void exitAllParam(FindOcrParser.AllParamContext ctx) {
	}

	/**
	 * The walker calls this before the rule-specific enter method of every rule node, and it calls
	 * exitEveryRule after the rule-specific exit, so code placed here runs for rules of all kinds.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
	}

	@Override
	public void exitEveryRule(ParserRuleContext ctx) {
	}

	/**
	 * Receives each token leaf between the enter and exit callbacks of its parent rule.
	 */
	@Override
	public void visitTerminal(TerminalNode node) {
	}

	/**
	 * Receives the nodes the parser inserts while recovering from a syntax error. Because the body
	 * is empty, a walk over malformed input produces no signal from this class.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {
	}
}
