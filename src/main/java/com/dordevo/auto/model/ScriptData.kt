/*
 * Gson-mapped record of a script uid, a version code and an optional data string. The JSON keys
 * come from the companion constants, so renaming a property leaves the serialized form unchanged.
 */
package com.dordevo.auto.model

import com.google.gson.annotations.SerializedName
import kotlin.text.take

data class ScriptData constructor(
    // 脚本的uid
    @SerializedName(SCRIPT_UID)
    val scriptUid: String,
    @SerializedName(SCRIPT_VERSION_CODE)
    val scriptVersionCode: Int = NEWEST_VERSION_CODE,
    @SerializedName(DATA)
    val data: String? = null,
) {

    companion object {
        const val SCRIPT_UID: String = "scriptUid"
        const val SCRIPT_VERSION_CODE: String = "scriptVersionCode"
        const val DATA: String = "data"

        const val NEWEST_VERSION_CODE: Int = -1

        /**
         * Equals 512 × 1024.
         */
        const val DATA_MAX_SIZE = 524288
    }

    // data 超过 1000 个字符时只显示前 1000 个
    override fun toString(): String {
        // Null data counts as length 0 and prints as null, and text of exactly 1000 characters is
        // shown whole.
        return "ScriptData(scriptUid='$scriptUid', scriptVersionCode=$scriptVersionCode, data=${
            if (
                (data?.length ?: 0) > 1000
            ) {
                data?.take(1000) + "..."
            } else data
        })"
    }
}
