/*
 * Lookup contract that returns a script object for a widget id, or null.
 */
package com.dordevo.auto.runtime.module.ui.window.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWidgetFindAction {
    fun find(id: String): V8Object?
}
