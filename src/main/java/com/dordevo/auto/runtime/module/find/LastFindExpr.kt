/*
 * Supplies the last matching node by re-running a Last-mode search on a copy of the condition, and
 * returns null when the search fails.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo

/**
 * 结尾的语句查询
 */
class LastFindExpr(
    private val impl: FindActionImpl
) : () -> AccessibilityNodeInfo? {
    override fun invoke(): AccessibilityNodeInfo? {
        val pair = FindActionImpl.getTargetNodeInfo(impl.condition.copy(), FindActionImpl.Companion.FindMode.Last)
        if (!pair.first) return null
        return pair.second?.last()
    }


}
