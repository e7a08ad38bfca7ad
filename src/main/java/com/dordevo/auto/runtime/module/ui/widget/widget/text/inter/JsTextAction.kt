/*
 * Redeclares every setter inherited from JsTextBuilderAction as an override with the same
 * signature, so this @JSRegister interface carries the full set of text setters, each returning a
 * V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.text.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * JsText父类action
 * */
@JSRegister
interface JsTextAction : JsTextBuilderAction {
    override fun setEllipsize(type: String): V8Object

    override fun setGravity(gravity: String): V8Object

    override fun setHint(text: String?): V8Object

    override fun setMaxLines(lines: Int): V8Object

    override fun setSingleLine(single: Boolean): V8Object

    override fun setText(text: String?): V8Object

    override fun setTextColor(colorHexString: String): V8Object

    override fun setTextSize(size: Number): V8Object
}
