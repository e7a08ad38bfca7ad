/*
 * Declares a JsLambdaFunction whose invoke receives the checked state as a Boolean.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 勾选状态改变监听.
 */
@JSRegister
interface JsCheckBoxOnCheckedChangedListener : JsLambdaFunction {

    fun invoke(isChecked: Boolean)
}
