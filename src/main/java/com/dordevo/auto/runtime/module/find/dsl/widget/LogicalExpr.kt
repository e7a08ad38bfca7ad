/*
 * Combines two child expressions with short-circuit AND (type 27) or OR (type 28), passing the
 * same arguments to both; any other type returns the left result alone.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget

import android.view.accessibility.AccessibilityNodeInfo

/**
 *
 * 逻辑表达式
 */
class LogicalExpr(
    // 逻辑表达式左侧
    private val left: Expr,
    // 逻辑表达式右侧
    private val right: Expr?,
    // 逻辑类型
    private val logicalType:Int,
) : Expr() {

    override fun invoke(layer: Int, nodeInfo: AccessibilityNodeInfo, preFilterParamMap: Map<Int,Any?>?,startExpr: StartExpr): Boolean {
        val leftResult: Boolean = left(layer, nodeInfo, preFilterParamMap, startExpr)
        return when(logicalType){
            // 与
            27 -> {
                // A null right side counts as false, so AND with no right operand is false even
                // when left is true.
                leftResult && (right?.invoke(layer, nodeInfo,preFilterParamMap, startExpr) ?: false)
            }
            // 或
            28 -> {
                leftResult || (right?.invoke(layer, nodeInfo, preFilterParamMap, startExpr) ?: false)
            }
            else -> {
                leftResult
            }
        }
    }
}
