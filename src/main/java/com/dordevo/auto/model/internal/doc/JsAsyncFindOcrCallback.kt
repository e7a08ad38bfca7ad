/*
 * Declares a callback shape whose invoke takes a V8Array of results and has no return value.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array

@JSRegister
interface JsAsyncFindOcrCallback : JsLambdaFunction {
    fun invoke(ocrResults: V8Array)
}
