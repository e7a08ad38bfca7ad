/*
 * Root of an Expr tree that evaluates one OcrResult and tracks the algo expressions it uses.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

import com.dordevo.auto.model.internal.OcrResult

class StartExpr(private val expr: Expr) : Expr() {

    val usedAlgoExprList = mutableListOf<AlgoExpr>()

    operator fun invoke(ocrResult: OcrResult): Boolean {
        // Cleared before each evaluation so entries never carry over between results.
        usedAlgoExprList.clear()
        return expr(ocrResult, this)
    }
}
