/*
 * Response accessors for scripts: error message, success flag, code, headers as a V8Object, and a
 * nullable body whose read may throw IOException.
 */
package com.dordevo.auto.runtime.module.http.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

import java.io.IOException

@JSRegister
interface ResponseProperty {

    fun errMsg(): String

    fun isSuccess(): Boolean

    fun code(): Int

    @Throws(IOException::class)
    fun body(): String?

    fun headers(): V8Object
}
