/*
 * Script-readable checked state of a checkbox widget.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsCheckBoxProperty {

    fun isChecked(): Boolean
}
