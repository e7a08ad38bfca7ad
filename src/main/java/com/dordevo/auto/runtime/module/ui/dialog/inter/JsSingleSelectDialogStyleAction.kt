package com.dordevo.auto.runtime.module.ui.dialog.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * Redeclares the inherited select methods unchanged, keeping the same non-null signatures.
 */
@JSRegister
interface JsSingleSelectDialogStyleAction: JsSelectDialogStyleAction {
    override fun setTitle(text: String): V8Object
    override fun setData(data: V8Array): V8Object
    override fun setOnSelectedCallback(callback: V8Function): V8Object
}
