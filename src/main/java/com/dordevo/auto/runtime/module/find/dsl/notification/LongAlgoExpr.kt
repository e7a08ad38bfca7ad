/*
 * Holds the long literals, negation flag and comparison function that AlgoExpr.invoke applies.
 */
package com.dordevo.auto.runtime.module.find.dsl.notification

class LongAlgoExpr(
    paramType: Int,
    val negative: Boolean,
    val algo: (self: LongAlgoExpr, nodeInfo: Long) -> Boolean,
    vararg val literals: Long
) : AlgoExpr(paramType)
