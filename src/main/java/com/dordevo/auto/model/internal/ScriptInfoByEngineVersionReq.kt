/*
 * Gson request body holding a script UID and an engine version code; the field jsEngineVersionCode
 * is written under the JSON key engineVersion.
 */
package com.dordevo.auto.model.internal

import com.google.gson.annotations.SerializedName

internal data class ScriptInfoByEngineVersionReq(
    @SerializedName("scriptUid")
    val scriptUid: String,
    @SerializedName("engineVersion")
    val jsEngineVersionCode: Int,
)
