/*
 * Declares read accessors for a spinner's selection: a nullable item string and an Int position.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsSpinnerProperty {
    fun selectedItem(): String?

    fun selectedItemPosition(): Int
}
