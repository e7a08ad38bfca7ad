/*
 * Exposes one accessibility node's properties to the JS runtime, reading them from the node
 * captured at construction. The child and parent methods wrap related nodes in ViewImpl along with
 * a lambda that finds them again by first calling this object's findExpr, so a stale node can be
 * re-resolved. Structured values are returned as V8Object maps created on the runtime, and string
 * getters return "" when the node's value is null.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.TerminalJsObject
import com.dordevo.auto.runtime.module.find.inter.widget.ViewProperty
import com.eclipsesource.v8.V8Object
import java.lang.reflect.Method
import mh.awesome.util.ReflectUtils

open class ViewPropertyImpl(
        melodyRuntime: MelodyRuntime,
        val nodeInfo: AccessibilityNodeInfo,
        val findExpr: () -> AccessibilityNodeInfo?,
) : TerminalJsObject(melodyRuntime), ViewProperty {

    /**
     * Computed once at construction, so it keeps the node's id even after refresh() updates
     * nodeInfo.
     */
    private val sourceId: String = nodeInfo.sourceId

    override fun bounds(): V8Object {
        return V8Object(runtime).also {
            val rect: Rect = AccUtil.getRect(nodeInfo)
            it.add("left", rect.left)
            it.add("top", rect.top)
            it.add("right", rect.right)
            it.add("bottom", rect.bottom)
        }
    }

    override fun child(index: Int?): V8Object? {
        // A null or out-of-range index returns null instead of throwing; for example, with
        // childCount 3, index 3 yields null.
        return if (null != index && index >= 0 && nodeInfo.childCount > index) {
            nodeInfo.getChild(index)?.let { ViewImpl(melodyRuntime, it) {
                // Re-resolve the child from a freshly found parent node
                val info = findExpr()
                // The freshly found parent may now have fewer children, so the bound is checked
                // again; a missing parent counts as -1 children and gives null.
                if ((info?.childCount ?: -1) > index && info != null) info.getChild(index) else null
            }.mV8Object}
        } else null
    }

    override fun collectionInfo(): V8Object? {
        return nodeInfo.collectionInfo?.let { collectionInfo ->
            V8Object(runtime).also {
                it.add("rowCount", collectionInfo.rowCount)
                it.add("columnCount", collectionInfo.columnCount)
            }
        }
    }

    override fun collectionItemInfo(): V8Object? {
        return nodeInfo.collectionItemInfo?.let { collectionItemInfo ->
            V8Object(runtime).also {
                it.add("rowIndex", collectionItemInfo.rowIndex)
                it.add("columnIndex", collectionItemInfo.columnIndex)

                // From API 28 the heading flag is read from the node itself; earlier versions read
                // it from the item info.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.add("isHeading", nodeInfo.isHeading)
                } else {
                    it.add("isHeading", collectionItemInfo.isHeading)
                }
            }
        }
    }

    override fun parent(): V8Object? {
        // The re-find lambda locates this node again and then takes its parent.
        return nodeInfo.parent?.let { ViewImpl(melodyRuntime, it) { findExpr()?.parent }.mV8Object }
    }

    override fun checked(): Boolean = nodeInfo.isChecked

    override fun childCount(): Int = nodeInfo.childCount

    override fun clickable(): Boolean = nodeInfo.isClickable

    override fun desc(): String = nodeInfo.contentDescription?.toString() ?: ""

    override fun editable(): Boolean = nodeInfo.isEditable

    override fun enabled(): Boolean = nodeInfo.isEnabled

    override fun id(): String = nodeInfo.viewIdResourceName ?: ""

    override fun longClickable(): Boolean = nodeInfo.isLongClickable

    override fun packageName(): String = with(AccUtil) { nodeInfo.windowId.packageName() }

    /**
     * Updates nodeInfo in place and returns whether the refresh succeeded.
     */
    override fun refresh(): Boolean = nodeInfo.refresh()

    override fun scrollable(): Boolean = nodeInfo.isScrollable

    override fun selected(): Boolean = nodeInfo.isSelected

    override fun sourceId(): String = sourceId

    override fun text(): String = nodeInfo.text?.toString() ?: ""

    /**
     * Same value as widgetName().
     */
    override fun viewName(): String = widgetName()

    override fun visible(): Boolean = nodeInfo.isVisibleToUser

    override fun widgetName(): String = nodeInfo.className?.toString() ?: ""

    override fun windowName(): String = with(AccUtil) { nodeInfo.windowId.windowName() }

    companion object {

        // Hidden API, looked up reflectively
        private val methodGetSourceNodeId: Method? = ReflectUtils.findMethod(AccessibilityNodeInfo::class.java, "getSourceNodeId")

        // "<windowId>_<sourceNodeId>"
        val AccessibilityNodeInfo.sourceId: String
            get() {
                // When the hidden method was not found, the call is skipped and ret is null, which
                // then shows up as "null" in the id.
                val ret = methodGetSourceNodeId?.invoke(this)
                // For example, windowId 5 with node id 42 gives "5_42".
                return windowId.toString() + "_" + ret
            }
    }
}
