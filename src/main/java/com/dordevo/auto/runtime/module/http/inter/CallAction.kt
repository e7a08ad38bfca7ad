/*
 * Declares call operations for V8 scripts: execute returns a V8Object, enqueue takes a nullable
 * V8Function callback, and cancel sits alongside two status checks.
 */
package com.dordevo.auto.runtime.module.http.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface CallAction {

    fun enqueue(responseCallback: V8Function?)

    fun execute(): V8Object

    fun cancel()

    fun isExecuted(): Boolean

    fun isCanceled(): Boolean
}
