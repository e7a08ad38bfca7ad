/*
 * Declares a zero-argument function shape whose invoke may return any value, including null.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 无参数函数.
 */
@JSRegister
interface JsEmptyFunction : JsLambdaFunction {

    fun invoke(): Any?
}
