/*
 * A callable that reruns the find lookup in index mode and returns the node at that index, or null
 * when the lookup reports failure.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo

internal class FindNodeAtIndex(
    private val impl: FindActionImpl,
    private val index: Int
) : () -> AccessibilityNodeInfo? {

    override fun invoke(): AccessibilityNodeInfo? {
        // Works on a copy rather than on impl.condition itself.
        val findConditionCopy = impl.condition.copy()
        val pair = FindActionImpl.getTargetNodeInfo(
            findConditionCopy,
            FindActionImpl.Companion.FindMode.Index(index)
        )
        return if (pair.first) {
            pair.second?.get(index)
        } else null
    }
}
