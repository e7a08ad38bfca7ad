/*
 * Declares a function that takes any number of nullable arguments and returns any value or null.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 函数的执行结果可返回任何类型对象.
 */
@JSRegister
interface JsVarargsFunction : JsLambdaFunction {

    fun invoke(vararg params: Any?): Any?
}
