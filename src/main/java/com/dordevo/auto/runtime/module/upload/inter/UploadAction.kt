/*
 * Adds an asynchronous call, taking a V8 callback, and a synchronous call to the inherited upload
 * setters.
 */
package com.dordevo.auto.runtime.module.upload.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface UploadAction: UploadBuilderAction {
    fun asyncCall(callback: V8Object)
    fun call(): V8Object
}
