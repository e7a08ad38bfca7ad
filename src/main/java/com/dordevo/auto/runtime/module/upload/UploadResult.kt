/*
 * Holds the fixed outcome of an upload and exposes it to scripts through UploadResultProperty.
 * url() turns a null url, as on failure, into an empty string.
 */
package com.dordevo.auto.runtime.module.upload

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.upload.inter.UploadResultProperty

class UploadResult(
    melodyRuntime: MelodyRuntime,
    private val isSuccess: Boolean,
    private val errorMsg: String?,
    private val url: String?,
) : JsObject(melodyRuntime), UploadResultProperty {

    override fun errorMsg(): String? = errorMsg

    override fun isSuccess(): Boolean = isSuccess

    override fun url(): String = url ?: ""
}
