/*
 * Builds a node filter that rejects only the watched node, setting contains to true when it sees
 * that node, and accepts every other node.
 */
package com.dordevo.auto.runtime

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.runtime.model.AssertContext
import kotlin.jvm.internal.Ref

private fun MelodyRuntime.nodeNotWatched(
    watch: AssertContext.Watch,
    contains: Ref.BooleanRef
): (Int, Int, AccessibilityNodeInfo) -> Boolean {
    return { _, _, nodeInfo ->
        if (nodeInfo == watch.nodeInfo) {
            contains.element = true
            false
        } else {
            true
        }
    }
}
