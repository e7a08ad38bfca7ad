/*
 * Read-only accessors for one widget node return plain Kotlin values, or V8Object for bounds,
 * children, parent and collection data.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface ViewProperty {

    fun widgetName(): String

    /**
     * Has the same String return type as widgetName, so callers can switch without other changes.
     */
    @Deprecated("改用widgetName")
    fun viewName(): String

    fun windowName(): String

    fun id(): String

    fun text(): String

    fun desc(): String

    fun bounds(): V8Object

    fun clickable(): Boolean

    fun longClickable(): Boolean

    fun checked(): Boolean

    fun selected(): Boolean

    fun enabled(): Boolean

    fun scrollable(): Boolean

    fun editable(): Boolean

    fun visible(): Boolean

    /**
     * child takes a nullable index and may return null.
     */
    fun child(index: Int?): V8Object?

    fun childCount(): Int

    /**
     * parent may return null.
     */
    fun parent(): V8Object?

    fun packageName(): String

    fun sourceId(): String

    /**
     * 跟新节点属性
     * @return 是否有变化
     */
    fun refresh(): Boolean

    /**
     * Both collection accessors return a nullable V8Object.
     */
    fun collectionInfo(): V8Object?

    fun collectionItemInfo(): V8Object?
}
