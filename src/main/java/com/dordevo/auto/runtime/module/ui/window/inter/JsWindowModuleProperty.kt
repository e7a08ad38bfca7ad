/*
 * Queries for window state: the current page, which may be null, and an integer state code.
 */
package com.dordevo.auto.runtime.module.ui.window.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWindowModuleProperty {
    fun currentPage(): V8Object?

    fun state(): Int
}
