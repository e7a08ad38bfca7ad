/*
 * Read-only widget state exposed to scripts: id, enablement, visibility, parent presence,
 * position, alpha, size, clickability and padding.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array

@JSRegister
interface JsWidgetProperty {

    fun id(): String

    fun isEnable():Boolean
    fun isVisible(): Boolean

    fun hasParent(): Boolean

    //position and size
    fun x(): Double
    fun y(): Double
    fun alpha(): Double
    fun width(): Int
    fun height(): Int

    //clickable
    fun clickable(): Boolean

    //padding
    fun padding(): V8Array
    /**
     * padding returns all sides in one V8Array; these getters return single sides.
     */
    fun paddingLeft(): Int
    fun paddingRight(): Int
    fun paddingTop(): Int
    fun paddingBottom(): Int
}
