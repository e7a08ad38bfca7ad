/*
 * Gives an assert's target: a package name for Stick, or an accessibility node plus source id list
 * for Watch.
 */
package com.dordevo.auto.runtime.model

import android.view.accessibility.AccessibilityNodeInfo

sealed class AssertContext {
    data class Stick(val packageName: String) : AssertContext()
    data class Watch(val nodeInfo: AccessibilityNodeInfo, val sourceIdList: List<String>) : AssertContext()
}
