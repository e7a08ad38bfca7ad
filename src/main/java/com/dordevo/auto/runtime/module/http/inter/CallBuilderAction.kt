/*
 * Builder steps for V8 scripts: body and header each return a V8Object, and build returns the
 * finished V8Object.
 */
package com.dordevo.auto.runtime.module.http.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface CallBuilderAction {

    fun body(body: String): V8Object

    fun header(key: String, value: String): V8Object

    fun build(): V8Object
}
