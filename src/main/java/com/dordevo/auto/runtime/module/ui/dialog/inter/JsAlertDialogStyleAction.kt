/*
 * Declares the alert-dialog builder calls for scripts: title, message and three buttons, each with
 * optional text, buttons also with an optional callback, all returning a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.dialog.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsAlertDialogStyleAction {

    fun setTitle(text: String?): V8Object

    fun setMessage(text: String?): V8Object

    fun setPositiveButton(text: String?, callback: V8Function?): V8Object

    fun setNegativeButton(text: String?, callback: V8Function?): V8Object

    fun setNeutralButton(text: String?, callback: V8Function?): V8Object

}
