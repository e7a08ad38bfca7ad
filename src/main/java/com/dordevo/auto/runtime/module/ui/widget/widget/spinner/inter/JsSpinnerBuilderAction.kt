/*
 * Declares the single setData operation, which takes a nullable V8Array and returns a V8Object;
 * JsSpinnerAction extends it.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsSpinnerBuilderAction {
    fun setData(data: V8Array?): V8Object
}
