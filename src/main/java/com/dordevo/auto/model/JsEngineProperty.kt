/*
 * Describes a JS engine build; the digest keeps only versionName and versionCode.
 */
package com.dordevo.auto.model

data class JsEngineProperty(
    val versionNickname: String,
    val versionName: String,
    val versionCode: Int,
    val versionDescription: String
) {
    fun toStringDigest(): String {
        return "versionName='$versionName', versionCode=$versionCode"
    }
}
