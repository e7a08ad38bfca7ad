/*
 * Contract for overlay dialog controllers; show() is redeclared without @Throws.
 */
package com.dordevo.auto.runtime.module.ui.dialog.controller

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsSystemDialogControllerAction : JsDialogControllerAction {

    override fun show(): Boolean
}
