/*
 * Exposes a download's outcome as a success flag, a nullable error message and a nullable uri
 * object.
 */
package com.dordevo.auto.runtime.module.download.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface DownloadResultProperty {

    fun isSuccess(): Boolean

    fun errorMsg(): String?

    fun uri(): V8Object?
}
