/*
 * Window-level contract for going back, navigating to a page object, observing the lifecycle and
 * getting a page by id.
 */
package com.dordevo.auto.runtime.module.ui.window.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWindowModuleAction {
    /**
     * 返回
     */
    fun back()

    fun navigate(page: V8Object)

    fun observeLifecycle(lifecycle: V8Object?): V8Object

    fun page(id: String): V8Object
}
