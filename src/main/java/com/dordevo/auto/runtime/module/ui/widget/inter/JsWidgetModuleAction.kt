/*
 * Declares the twelve widget factory calls a script can make on the widget module, each accepting
 * any number of arguments and returning the created object as a V8Object handle.
 */
package com.dordevo.auto.runtime.module.ui.widget.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWidgetModuleAction {

    fun frame(vararg _id: Any): V8Object

    fun linear(vararg _id: Any): V8Object

    fun relative(vararg _id: Any): V8Object

    fun text(vararg _id: Any): V8Object

    fun spinner(vararg _id: Any): V8Object

    fun image(vararg _id: Any): V8Object

    fun video(vararg _id: Any): V8Object

    fun previewer(vararg _id: Any): V8Object

    fun button(vararg _id: Any): V8Object

    fun input(vararg _id: Any): V8Object

    fun list(vararg _id: Any): V8Object

    fun checkbox(vararg _id: Any): V8Object

}
