/*
 * Declares, as a JsLambdaFunction, a one-argument callback shape whose invoke receives a
 * JsAlertDialog and returns nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.dialog.base.JsAlertDialog

@JSRegister
interface JsAlertDialogButtonListener : JsLambdaFunction {
    fun invoke(alertDialog: JsAlertDialog)
}
