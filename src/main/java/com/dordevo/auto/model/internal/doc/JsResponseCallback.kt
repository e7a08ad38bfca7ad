/*
 * Declares a callback that receives a JsResponse and returns nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.http.JsResponse

@JSRegister
interface JsResponseCallback : JsLambdaFunction {
    fun invoke(response: JsResponse)
}
