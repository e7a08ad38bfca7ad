/*
 * Supplies the first matching node by re-running a First-mode search on a copy of the condition,
 * and returns null when the search fails.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo

/**
 * 开头的语句查询
 */
class FirstOperatorFindExpr(
    private val impl: FindActionImpl
) : () -> AccessibilityNodeInfo? {
    override fun invoke(): AccessibilityNodeInfo? {
        val pair = FindActionImpl.getTargetNodeInfo(impl.condition.copy(), FindActionImpl.Companion.FindMode.First)
        if (!pair.first) return null
        return pair.second?.first()
    }

}
