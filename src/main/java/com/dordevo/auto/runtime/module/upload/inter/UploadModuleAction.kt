/*
 * Redeclares all three UploadBuilderAction setters with identical signatures on a separate
 * interface that also carries the JSRegister marker.
 */
package com.dordevo.auto.runtime.module.upload.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface UploadModuleAction: UploadBuilderAction {
    override fun uri(uri: V8Object): V8Object
    override fun skipIfExist(isSkip: Boolean): V8Object
    override fun timeout(timeout: Int): V8Object
}
