/*
 * Combines two child expressions with short-circuit logic. Type 8 needs both sides true, type 9
 * needs either, and any other type returns the left result alone. The left side is always
 * evaluated first, so its effects on StartExpr happen even when the right side is skipped.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

import com.dordevo.auto.model.internal.OcrResult

/**
 * 逻辑表达式。
 * @property left 左侧。
 * @property logicalType 逻辑类型。
 * @property right 右侧。
 */
class LogicalExpr(
    private val left : Expr,
    private val right: Expr?,
    private val logicalType: Int
) : Expr() {

    override fun invoke(ocrResult: OcrResult, startExpr: StartExpr): Boolean {
        val leftR = left(ocrResult, startExpr)
        when (logicalType) {
            8 -> { // 与
                if (!leftR) {
                    return false
                }
                // A null right side counts as false, so an AND with no right operand never
                // matches.
                if (right?.invoke(ocrResult, startExpr) != true) {
                    return false
                }
            }
            9 -> { // 或
                if (!leftR) {
                    if (right?.invoke(ocrResult, startExpr) != true) {
                        return false
                    }
                }
            }
            else -> {
                return leftR
            }
        }
        return true
    }
}
