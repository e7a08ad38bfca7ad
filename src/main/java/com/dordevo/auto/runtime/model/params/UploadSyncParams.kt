/*
 * Holds the upload source uri, an optional timeout that is null by default, a skipIfExist flag
 * that defaults to true, and the script info.
 */
package com.dordevo.auto.runtime.model.params

import android.net.Uri
import com.dordevo.auto.model.ScriptInfo

open class UploadSyncParams(
    val uri: Uri,
    val timeout: Int? = null,
    val skipIfExist: Boolean = true,
    val scriptInfo: ScriptInfo
) : ActionParams() {
    /**
     * scriptInfo is not printed here.
     */
    override fun toString(): String {
        return "${super.toString()},uri=$uri,timeout=$timeout,skipIfExist:$skipIfExist"
    }
}
