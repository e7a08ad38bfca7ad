/*
 * Declares a JsLambdaFunction callback shape that is handed a JsList widget and returns nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.widget.widget.list.JsList

@JSRegister
interface JsBeanListCallback : JsLambdaFunction {
    fun invoke(widget: JsList)
}
