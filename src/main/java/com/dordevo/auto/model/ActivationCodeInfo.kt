/*
 * Gson-mapped activation code record holding its use counts, a duration and an expiry time parsed
 * through MDateTypeAdapter, plus a helper for the uses left.
 */
package com.dordevo.auto.model

import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlin.math.max

data class ActivationCodeInfo(
    // 激活码
    @SerializedName("code")
    val key: String,

    // 脚本uid
    @SerializedName("scriptUid")
    val scriptUid: String,

    // 总次数
    @SerializedName("activatabletimes")
    val totalTime: Int,

    // 已使用次数
    @SerializedName("usedtimes")
    val usedTime: Int,

    // 权限有效时长
    @SerializedName("duration")
    val duration: Long,

    // 过期时间
    @SerializedName("expiredTime")
    @JsonAdapter(MDateTypeAdapter::class)
    val expiredTime: Long
) {

    /**
     * Clamps at zero, so 5 used of 3 total gives 0, not -2.
     */
    fun getRemainingTime() = max(totalTime - usedTime, 0)
}
