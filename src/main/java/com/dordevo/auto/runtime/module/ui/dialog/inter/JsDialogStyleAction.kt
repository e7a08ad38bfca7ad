/*
 * An empty JSRegister-annotated interface for dialog styles; it declares no members.
 */
package com.dordevo.auto.runtime.module.ui.dialog.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsDialogStyleAction
