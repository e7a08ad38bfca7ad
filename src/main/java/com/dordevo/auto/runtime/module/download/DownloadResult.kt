/*
 * Immutable JavaScript view of one download outcome, holding the success flag, an optional error
 * message and an optional JsUri.
 */
package com.dordevo.auto.runtime.module.download

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.download.inter.DownloadResultProperty
import com.dordevo.auto.runtime.module.uri.JsUri
import com.eclipsesource.v8.V8Object

class DownloadResult(
    melodyRuntime: MelodyRuntime,
    private val isSuccess: Boolean,
    private val errorMsg: String?,
    private val uri: JsUri?
) : JsObject(melodyRuntime), DownloadResultProperty {

    override fun errorMsg(): String? {
        return errorMsg
    }

    override fun isSuccess(): Boolean {
        return isSuccess
    }

    /**
     * Returns the wrapped JsUri's V8 object, or null when no uri was given, as on failure.
     */
    override fun uri(): V8Object? {
        return uri?.mV8Object
    }
}
