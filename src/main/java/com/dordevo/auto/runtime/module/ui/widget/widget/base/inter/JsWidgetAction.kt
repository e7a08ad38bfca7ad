/*
 * Declares the script-facing operations on a built widget: performing clicks, registering click
 * listeners, removal from its parent, and the builder setters it inherits, several of them
 * restated here. The as* methods each return a V8Object tied by name to one widget kind.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWidgetAction : JsWidgetBuilderAction {

    fun click()
    fun longClick()
    /**
     * Both listener setters accept a nullable V8Function and return a V8Object, like the setters
     * below.
     */
    fun setOnClickListener(callback: V8Function?): V8Object
    fun setOnLongClickListener(callback: V8Function?): V8Object

    /**
     * The override lines restate JsWidgetBuilderAction members with identical signatures;
     * setOffset, setOffsetX and setOffsetY are inherited without being restated.
     */
    override fun setStyle(style: V8Object): V8Object

    //location
    fun removeFromParent()

    //property
    override fun setIsEnable(enable: Boolean): V8Object
    override fun setIsVisible(isVisible: Boolean): V8Object

    //layout params
    override fun setLinearLayoutParams(params: V8Object): V8Object
    override fun setRelativeLayoutParams(params: V8Object): V8Object

    override fun setId(id: String): V8Object

    //size
    override fun setHeight(height: Int): V8Object
    override fun setWidth(width: Int): V8Object
    override fun setSize(width: Int, height: Int): V8Object

    //margin
    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int): V8Object

    //padding
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int): V8Object

    //clickable
    override fun setIsClickable(clickable:Boolean) :V8Object

    //background
    override fun setBackgroundColor(colorHexString: String):V8Object

    /**
     * None of the as* methods takes arguments.
     */
    fun asInput(): V8Object
    fun asLayout(): V8Object
    fun asLinear(): V8Object
    fun asRelative(): V8Object
    fun asText(): V8Object
    fun asButton(): V8Object
    fun asCheckBox(): V8Object
    fun asSpinner(): V8Object
    fun asFrame(): V8Object
    fun asImage(): V8Object
    fun asList(): V8Object
    fun asVideo(): V8Object
    fun asPreviewer(): V8Object

}
