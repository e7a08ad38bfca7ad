/*
 * Declares the setters a script uses to configure a widget while building it: style, layout
 * params, id, visibility, enablement, offset, size, margin, padding, clickability and background
 * color, each returning a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWidgetBuilderAction {

    fun setStyle(style: V8Object): V8Object

    /**
     * Each layout variant takes its params as a V8Object.
     */
    fun setLinearLayoutParams(params: V8Object): V8Object
    fun setRelativeLayoutParams(params: V8Object): V8Object

    //id
    fun setId(id: String): V8Object

    //visible
    fun setIsVisible(isVisible: Boolean): V8Object

    //enable
    fun setIsEnable(enable: Boolean): V8Object

    //offset
    fun setOffset(x: Double, y: Double): V8Object
    /**
     * Offsets take Double values, while sizes, margins and padding take Int.
     */
    fun setOffsetX(x: Double): V8Object
    fun setOffsetY(y: Double): V8Object

    //margin
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int): V8Object

    //height
    fun setHeight(height: Int): V8Object

    //width
    fun setWidth(width: Int): V8Object

    //size
    fun setSize(width: Int, height: Int): V8Object

    //padding
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): V8Object

    //clickable
    fun setIsClickable(clickable:Boolean) :V8Object

    //background
    fun setBackgroundColor(colorHexString: String):V8Object
}
