/*
 * Declares the three upload settings, a URI passed as a V8 object, a skip-if-exists flag and a
 * timeout, each returning a V8Object.
 */
package com.dordevo.auto.runtime.module.upload.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface UploadBuilderAction {
    fun uri(uri: V8Object): V8Object
    fun skipIfExist(isSkip: Boolean): V8Object
    fun timeout(timeout: Int): V8Object
}
