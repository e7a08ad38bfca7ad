@file:JvmName("ExprKt")

package com.dordevo.auto.runtime.module.find.dsl.widget

/**
 * bool默认：visible(true)
 * 19 为 in-visible-area 参数类型
 * */
val defaultInVisibleArea = BoolAlgoExpr(19, false,
    AlgoExpr.isBoolEqual,
    true
)
