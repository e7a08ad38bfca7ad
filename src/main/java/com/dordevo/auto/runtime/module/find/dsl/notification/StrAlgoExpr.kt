/*
 * Stores a string test made of a parameter code, a negation flag, a receiver-bound algorithm and
 * any number of nullable literals.
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

class StrAlgoExpr(
    paramType: Int,
    val negative: Boolean,
    val algo: StrAlgoExpr.(String) -> Boolean,
    vararg val literals: String?,
) : AlgoExpr(paramType)
