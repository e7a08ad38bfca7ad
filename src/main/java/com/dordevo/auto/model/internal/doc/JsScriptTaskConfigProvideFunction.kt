/*
 * Declares a function from a V8Object to a nullable String, with the same signature as
 * JsScriptDataProvideFunction.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * 提供脚本定时任务配置函数.
 */
@JSRegister
interface JsScriptTaskConfigProvideFunction : JsLambdaFunction {

    fun invoke(map: V8Object): String?
}
