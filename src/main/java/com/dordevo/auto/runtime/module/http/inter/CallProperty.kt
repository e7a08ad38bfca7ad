/*
 * Read-only accessors for a call's method, params, headers and body as Kotlin strings and maps.
 */
package com.dordevo.auto.runtime.module.http.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface CallProperty {

    fun method(): String

    fun params(): Map<String, String>

    fun headers(): Map<String, String>

    fun body(): String
}
