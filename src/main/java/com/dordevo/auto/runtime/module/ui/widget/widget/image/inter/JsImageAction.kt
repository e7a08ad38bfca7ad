/*
 * Declares the image widget's script-facing actions, re-declaring the builder's load, loadUri and
 * setScaleType and adding clear.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.image.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsImageAction: JsImageBuilderAction{

    fun clear()

    override fun load(uriPath: String): V8Object

    override fun loadUri(uri: V8Object): V8Object

    override fun setScaleType(type: String): V8Object

}
