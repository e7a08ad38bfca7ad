package com.dordevo.auto.runtime.module.find.dsl.widget

/**
 *
 * 布尔算法表达式
 */
class BoolAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: BoolAlgoExpr.(value: Boolean) -> Boolean,
    // 布尔字面量(可能会有多个)
    vararg val literals: Boolean
) : AlgoExpr(paramType)
