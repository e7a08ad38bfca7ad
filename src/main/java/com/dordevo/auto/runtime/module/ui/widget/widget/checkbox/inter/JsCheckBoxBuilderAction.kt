package com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Setters for building a checkbox; each returns a V8Object to the script caller.
 */
@JSRegister
interface JsCheckBoxBuilderAction {

    fun setIsChecked(checked: Boolean): V8Object
}
