/*
 * Declares an empty, script-registered action interface for the floating window module.
 */
package com.dordevo.auto.runtime.module.ui.floating.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsFloatingWindowModuleAction {
}
