/*
 * Orders windows so application-type windows sort before all other types, since false compares
 * below true; windows of the same category compare as equal.
 */
package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityWindowInfo
import kotlin.comparisons.compareValues

class WindowTypeComparator<T> : Comparator<AccessibilityWindowInfo> {
    override fun compare(o1: AccessibilityWindowInfo?, o2: AccessibilityWindowInfo?): Int {
        return compareValues(
            o1!!.type != AccessibilityWindowInfo.TYPE_APPLICATION,
            o2!!.type != AccessibilityWindowInfo.TYPE_APPLICATION
        )
    }
}
