/*
 * Gson-mapped record of one user's activation of a script, with activation and expiry times parsed
 * through MDateTypeAdapter, and a check of whether it is still valid.
 */
package com.dordevo.auto.model

import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ActivationInfo(
    // 用户id
    @SerializedName("userId")
    val userId: Int,

    // 激活码
    @SerializedName("code")
    val key: String,

    // 脚本uid
    @SerializedName("scriptUid")
    val scriptUid: String,

    // 脚本名称
    @SerializedName("name")
    val scriptName: String,

    // 激活时间
    @SerializedName("addTime")
    @JsonAdapter(MDateTypeAdapter::class)
    val activationTime: Long,

    // 失效时间
    @SerializedName("expireTime")
    @JsonAdapter(MDateTypeAdapter::class)
    val expiredTime: Long
) {
    fun isValid(): Boolean {
        // Valid only while now is strictly before expiredTime; when expiredTime equals now, the
        // difference is 0 and the result is false.
        return System.currentTimeMillis().minus(expiredTime) < 0
    }
}
