/*
 * Base of every find expression node; an unoverridden invoke never matches.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

import com.dordevo.auto.model.internal.OcrResult

/**
 * 查找表达式基类，默认不匹配。
 */
abstract class Expr() {

    open operator fun invoke(ocrResult: OcrResult, startExpr: StartExpr): Boolean = false
}
