/*
 * Declares four calls, one per dialog kind (alert, single, multiple, custom), each returning a
 * V8Object.
 */
package com.dordevo.auto.runtime.module.ui.dialog.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsDialogFactoryAction {

    fun alert(): V8Object

    fun singleSelect(): V8Object

    fun multipleSelect(): V8Object

    fun custom(): V8Object
}
