/*
 * Declares the script-facing input actions: the input-type and maximum-length setters from
 * JsInputBuilderAction, plus a setter for a nullable text-change callback.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.input.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsInputAction : JsInputBuilderAction {

    override fun setInputType(type: String): V8Object

    override fun setMaxLength(length: Int): V8Object

    fun setOnTextChangedListener(callback: V8Function?): V8Object
}
