package com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsCheckBoxAction : JsCheckBoxBuilderAction {

    override fun setIsChecked(checked: Boolean): V8Object

    /**
     * Only a built checkbox has the change callback; a null callback clears it.
     */
    fun setOnCheckedChangedListener(callback: V8Function?): V8Object
}
