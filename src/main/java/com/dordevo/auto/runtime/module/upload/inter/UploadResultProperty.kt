/*
 * Exposes an upload outcome: a success flag, the resulting URL string and a nullable error
 * message.
 */
package com.dordevo.auto.runtime.module.upload.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface UploadResultProperty {
    fun isSuccess(): Boolean
    fun url(): String
    fun errorMsg(): String?
}
