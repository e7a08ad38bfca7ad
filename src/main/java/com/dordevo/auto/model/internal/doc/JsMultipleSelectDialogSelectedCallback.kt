/*
 * Declares a callback whose invoke receives the selection as one V8Array.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array

@JSRegister
interface JsMultipleSelectDialogSelectedCallback : JsLambdaFunction {
    fun invoke(list: V8Array)
}
