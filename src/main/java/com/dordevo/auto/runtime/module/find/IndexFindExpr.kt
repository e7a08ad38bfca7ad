/*
 * Supplies the node at a fixed index by re-running an Index-mode search on a copy of the
 * condition; a failed search gives null.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo

/**
 * 指定下标的语句查询
 */
class IndexFindExpr(
    private val impl: FindActionImpl,
    private val index: Int
) : () -> AccessibilityNodeInfo? {

    override fun invoke(): AccessibilityNodeInfo? {
        val pair = FindActionImpl.getTargetNodeInfo(impl.condition.copy(), FindActionImpl.Companion.FindMode.Index(index))
        if (!pair.first) return null
        return pair.second?.get(index)
    }

}
