/*
 * Read-only builder properties: an id, a builderId and a style getter declaring
 * IllegalAccessException.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWidgetBuilderProperty {

    fun id(): String
    fun builderId(): String

    @Throws(IllegalAccessException::class)
    fun style(): V8Object
}
