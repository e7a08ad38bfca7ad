/*
 * Declares a callback that receives the text as a single non-null String.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 文本改变监听.
 */
@JSRegister
interface JsTextOnTextChangedListener : JsLambdaFunction {

    fun invoke(newText: String)
}
