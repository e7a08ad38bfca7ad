package com.dordevo.auto.runtime.module.find.dsl.widget

import android.graphics.Rect

/**
 *
 * bounds参数算法表达式
 */
class BoundsAlgoExpr(
    paramType: Int,
    // 取反
    val negative: Boolean,
    // 算法
    val algo: BoundsAlgoExpr.(rect: Rect) -> Boolean,
    // Rect(目标)
    val rect: Rect,
) : AlgoExpr(paramType)
