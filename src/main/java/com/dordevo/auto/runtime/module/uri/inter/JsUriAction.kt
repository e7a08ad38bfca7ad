/*
 * Script-callable action that returns a Uri's local media info, or null.
 */
package com.dordevo.auto.runtime.module.uri.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsUriAction {
    fun toLocalMediaInfo(): V8Object?
}
