/*
 * Declares a no-argument function whose invoke must return a non-null String.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 提供字符串类型函数.
 */
@JSRegister
interface JsStringProvideFunction : JsLambdaFunction {

    fun invoke(): String
}
