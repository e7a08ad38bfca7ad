/*
 * Script-visible page properties: the page's string id and its root as a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.common.page.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsPageProperty {

    fun id(): String

    fun root(): V8Object

}
