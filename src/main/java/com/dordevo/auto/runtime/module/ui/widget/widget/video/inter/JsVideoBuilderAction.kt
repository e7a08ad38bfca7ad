/*
 * Declares the script-registered load calls, by path string or by V8 object, each returning a
 * V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.video.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsVideoBuilderAction {
    //load url
    fun load(uriPath: String): V8Object
    fun loadUri(uri: V8Object): V8Object
}
