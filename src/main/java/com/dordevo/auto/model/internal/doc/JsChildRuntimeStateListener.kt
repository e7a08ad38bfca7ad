/*
 * Declares a callback taking one Int state code and returning nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsChildRuntimeStateListener : JsLambdaFunction {
    fun invoke(state: Int)
}
