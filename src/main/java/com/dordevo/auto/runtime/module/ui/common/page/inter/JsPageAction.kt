/*
 * Declares the page calls exposed to scripts, each answering with a V8Object: widget lookup by id,
 * content from a builder, lifecycle observation and a hex background colour.
 */
package com.dordevo.auto.runtime.module.ui.common.page.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.window.inter.JsWidgetFindAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsPageAction : JsWidgetFindAction {

    override fun find(id: String): V8Object?

    fun setContent(builder: V8Object?): V8Object

    fun observeLifecycle(lifecycle: V8Object?): V8Object

    fun setBackgroundColor(colorHexString: String): V8Object

}
