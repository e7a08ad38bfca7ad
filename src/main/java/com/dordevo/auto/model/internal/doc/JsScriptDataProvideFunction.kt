/*
 * Declares a function shape that takes a V8Object and may return a String or null.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * 提供脚本分享携带数据提供函数.
 */
@JSRegister
interface JsScriptDataProvideFunction : JsLambdaFunction {

    fun invoke(map: V8Object): String?
}
