/*
 * Adds an UploadListener callback to UploadSyncParams; every other argument passes straight
 * through, with skipIfExist defaulting to true.
 */
package com.dordevo.auto.runtime.model.params

import android.net.Uri
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.runtime.model.action.item.needscreen.UploadListener

class UploadAsyncParams(
    uri: Uri,
    timeout: Int?,
    skipIfExist: Boolean = true,
    scriptInfo: ScriptInfo,
    val callback: UploadListener
) : UploadSyncParams(uri, timeout, skipIfExist, scriptInfo)
