package com.dordevo.auto.runtime.module.find.dsl.widget

/**
 *
 * 数字参数算法表达式
 */
class IntAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: IntAlgoExpr.(value: Int) -> Boolean,
    // 数字字面量(可能会有多个)
    vararg val literals: Int
) : AlgoExpr(paramType)
