package com.dordevo.auto.runtime.module.find.dsl.widget

import android.view.accessibility.AccessibilityNodeInfo

/**
 *
 * child参数算法表达式
 */
class ChildAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: ChildAlgoExpr.(nodeInfo: AccessibilityNodeInfo, filterParamMap: Map<Int, Any?>?) -> Boolean,
    // child哪些节点查找
    val expr: StartExpr,
) : AlgoExpr(paramType)
