package com.dordevo.auto.runtime.module.find.dsl.ocr

/**
 * 忽略算法的表达式，始终匹配。
 */
class IgnoreAlgoExpr(
    paramType: Int
) : AlgoExpr(paramType)
