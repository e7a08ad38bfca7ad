/*
 * Contract for activity-based dialog controllers, adding nothing to JsDialogControllerAction.
 */
package com.dordevo.auto.runtime.module.ui.dialog.controller

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsWindowDialogControllerAction : JsDialogControllerAction
