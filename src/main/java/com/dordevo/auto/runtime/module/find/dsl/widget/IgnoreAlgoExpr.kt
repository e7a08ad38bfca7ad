package com.dordevo.auto.runtime.module.find.dsl.widget

/**
 *
 * ignore算法表达式
 */
class IgnoreAlgoExpr(
    paramType: Int,
) : AlgoExpr(paramType)
