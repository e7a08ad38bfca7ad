/*
 * Script-facing contract for a previewer widget that restates the builder's setData and
 * setPosition, each returning a V8 object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.previewer.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsPreviewerAction : JsPreviewerBuilderAction {
    override fun setData(data: V8Array): V8Object
    override fun setPosition(position: Int): V8Object
}
