/*
 * Module entry points that turn Uri text or an asset path into a V8Object.
 */
package com.dordevo.auto.runtime.module.uri.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsUriModuleAction {
    fun parse(text: String): V8Object
    fun assets(path: String): V8Object
}
