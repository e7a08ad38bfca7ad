/*
 * Snapshot of an accessibility window with its package, class and primary flag, compared by window
 * id rather than by the window object.
 */
package com.dordevo.auto

import android.view.accessibility.AccessibilityWindowInfo

data class ActiveWindowInfo(
    val window: AccessibilityWindowInfo,
    val packageName: String?,
    val className: String?,
    val primary: Boolean?
) {
    /**
     * Two infos are equal when they share window.id and all other fields, even if they wrap
     * different AccessibilityWindowInfo objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ActiveWindowInfo
        if (window.id != other.window.id) return false
        if (packageName != other.packageName) return false
        if (className != other.className) return false
        if (primary != other.primary) return false
        return true
    }

    override fun hashCode(): Int {
        var result = window.id
        // hashCode on a nullable field returns 0 for null, so null fields hash without throwing.
        result = 31 * result + packageName.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + primary.hashCode()
        return result
    }

    override fun toString(): String {
        return "packageName='$packageName', " +
                "className='$className', " +
                "windowId=${window.id}, " +
                "primary=${primary ?: "Leak UsageStats permission"}"
    }

    /**
     * Counts as complete once className is known; packageName and primary may still be null.
     */
    fun isComplete(): Boolean {
        return className != null
    }
}
