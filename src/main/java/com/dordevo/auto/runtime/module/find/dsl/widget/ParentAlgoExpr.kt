package com.dordevo.auto.runtime.module.find.dsl.widget

import android.view.accessibility.AccessibilityNodeInfo

/**
 *
 * parent参数算法表达式
 */
class ParentAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: ParentAlgoExpr.(nodeInfo: AccessibilityNodeInfo, filterParamMap: Map<Int, Any?>?) -> Boolean,
    // parent哪些控件查找
    val expr: StartExpr,
) : AlgoExpr(paramType)
