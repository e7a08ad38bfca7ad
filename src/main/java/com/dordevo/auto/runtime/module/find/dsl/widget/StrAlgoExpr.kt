package com.dordevo.auto.runtime.module.find.dsl.widget

import kotlin.text.Regex

/**
 *
 * 字符串参数算法表达式
 */
class StrAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: StrAlgoExpr.(value: String?) -> Boolean,
    // 正则(目标)
    val regex: Regex? = null,
    // 字符串字面量(可能会有多个)
    vararg val literals: String?,
) : AlgoExpr(paramType)
