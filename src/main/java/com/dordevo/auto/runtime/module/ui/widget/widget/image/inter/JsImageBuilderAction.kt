/*
 * Declares the image setup calls: load by path or V8 uri object and set a scale type, each
 * returning a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.image.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsImageBuilderAction {

    fun load(uriPath: String): V8Object

    fun loadUri(uri: V8Object): V8Object

    fun setScaleType(type: String): V8Object

}
