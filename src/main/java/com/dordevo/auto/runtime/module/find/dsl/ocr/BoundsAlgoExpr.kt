package com.dordevo.auto.runtime.module.find.dsl.ocr

import android.graphics.Rect

/**
 * 范围算法表达式。
 * @property negative 针对条件非判断，如：matches表示“是否匹配”，notMatches表示“是否存在不匹配的”。
 * @property rect 用户设定范围参数。
 */
class BoundsAlgoExpr(
    paramType: Int,
    val negative: Boolean,
    val algo: (BoundsAlgoExpr, Rect) -> Boolean,
    val rect: Rect
) : AlgoExpr(paramType)
