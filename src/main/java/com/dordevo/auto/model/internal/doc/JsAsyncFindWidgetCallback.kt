/*
 * Declares a JsLambdaFunction callback whose invoke receives one V8Array and returns Unit.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array

@JSRegister
interface JsAsyncFindWidgetCallback : JsLambdaFunction {
    fun invoke(widgets: V8Array)
}
