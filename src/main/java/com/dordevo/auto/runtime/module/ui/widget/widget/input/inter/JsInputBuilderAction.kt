/*
 * Declares the two input setters, input type and maximum length, each returning a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.input.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsInputBuilderAction {

    fun setInputType(type: String): V8Object

    fun setMaxLength(length: Int): V8Object
}
