/*
 * Root of one query: it clears the list of used algorithm expressions, evaluates the wrapped
 * expression, then may apply a default in-visible-area check.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget

import android.view.accessibility.AccessibilityNodeInfo
import kotlin.ranges.IntRange

/**
 *
 * 开始表达式
 */
class StartExpr(
    // 忽略哪些查询
    private val ignores:Set<Int>,
    // 分层列表
    val layers: List<IntRange>,
    private val expr: Expr,
) : Expr() {

    /**
     * 子表达式使用的算法表达式(每次调用前清空)
     * */
    val usedAlgoExprList = mutableListOf<AlgoExpr>()

    operator fun invoke(layer: Int, nodeInfo: AccessibilityNodeInfo, preFilterParamMap: Map<Int,Any?>?): Boolean {
        usedAlgoExprList.clear()
        return expr.invoke(layer, nodeInfo, preFilterParamMap, this).let { result ->
            // 19 为 in-visible-area 参数类型
            if (result && !ignores.contains(19)) { // 默认为visible=true
                // The default visible check replaces a true result only when no used expression
                // had param type 19; listing 19 in ignores skips it.
                if (usedAlgoExprList.firstOrNull { it.paramType == 19 } == null) {
                    defaultInVisibleArea(layer, nodeInfo, preFilterParamMap, this)
                } else {
                    result
                }
            } else { // 忽略条件判断
                result
            }
        }
    }

}
