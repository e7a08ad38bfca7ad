/*
 * Declares a three-argument callback taking the JsWidget, an untyped non-null item and an Int
 * position.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget

@JSRegister
interface JsBeanListOnBindItemCallback : JsLambdaFunction {
    fun invoke(_widget: JsWidget<*>, _item: Any, _position: Int)
}
