/*
 * Declares a callback that receives an Int position and a String item.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 下拉框选中项监听.
 */
@JSRegister
interface JsSpinnerOnItemSelectedListener : JsLambdaFunction {

    fun invoke(position: Int, item: String)
}
