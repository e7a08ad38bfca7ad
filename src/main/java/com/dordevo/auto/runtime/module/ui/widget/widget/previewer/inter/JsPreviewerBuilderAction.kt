/*
 * Builder-side contract for a previewer: script code supplies a data array and a position, each
 * call returning a V8 object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.previewer.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsPreviewerBuilderAction {
    fun setData(data: V8Array): V8Object
    fun setPosition(position: Int): V8Object
}
