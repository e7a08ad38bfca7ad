/*
 * Gson request body holding a script UID and a script version code; the field scriptVersionCode is
 * written under the JSON key versionCode.
 */
package com.dordevo.auto.model.internal

import com.google.gson.annotations.SerializedName

internal data class ScriptInfoByVersionReq(
    @SerializedName("scriptUid")
    val scriptUid: String,
    @SerializedName("versionCode")
    val scriptVersionCode: Int,
)
