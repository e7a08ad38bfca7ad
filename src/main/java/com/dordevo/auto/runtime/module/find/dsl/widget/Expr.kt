/*
 * Base of the widget-matching expression tree; subclasses override invoke to test a node, and the
 * default matches nothing.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget

import android.view.accessibility.AccessibilityNodeInfo

/**
 *
 * 表达式基类
 */
abstract class Expr{

    // 子语句数量
    var subStmtCount:Int = 0

    open operator fun invoke(layer: Int, nodeInfo: AccessibilityNodeInfo, preFilterParamMap: Map<Int,Any?>?,startExpr: StartExpr): Boolean {
        return false
    }
}
