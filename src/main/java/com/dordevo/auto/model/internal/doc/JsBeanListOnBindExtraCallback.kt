/*
 * Declares a callback shape receiving one JsWidget of any type argument and returning nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget

@JSRegister
interface JsBeanListOnBindExtraCallback : JsLambdaFunction {
    fun invoke(widget: JsWidget<*>)
}
