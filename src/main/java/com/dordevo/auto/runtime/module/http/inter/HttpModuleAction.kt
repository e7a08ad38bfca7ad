/*
 * Script entry points: method takes a verb and a URL, while get, post and head take only a URL,
 * each returning a V8Object; setTimeout takes three Long timeouts.
 */
package com.dordevo.auto.runtime.module.http.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface HttpModuleAction {

    fun method(method: String, url: String): V8Object

    fun get(url: String): V8Object

    fun post(url: String): V8Object

    fun head(url: String): V8Object

    fun setTimeout(callTimeout: Long, connectTimeout: Long, readTimeout: Long)
}
