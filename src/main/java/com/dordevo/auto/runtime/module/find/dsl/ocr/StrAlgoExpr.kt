/*
 * Holds one string test: parameter index, negation flag, comparison function, optional regex and
 * literals.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

class StrAlgoExpr(
    paramType: Int,
    val negative: Boolean,
    val algo: (StrAlgoExpr, String) -> Boolean,
    val regex: Regex? = null,
    vararg val literals: String?
) : AlgoExpr(paramType)
