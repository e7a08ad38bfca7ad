/*
 * Holds a server-issued token and turns its server-side validity window into a local deadline on
 * the monotonic elapsed-realtime clock, counted from construction.
 */
package com.dordevo.auto.data.net

import android.os.SystemClock
import com.google.gson.annotations.SerializedName

class MelodyCredential(
        @SerializedName("token")
        val token: String,
        @SerializedName("uid")
        val uid: Int,
        @SerializedName("serverTime")
        val startTime: Long,
        @SerializedName("expiryTime")
        val expiredTime: Long,
) {
    private val realExpiredTime: Long

    init {
        //有效时长
        val maxAge = expiredTime - startTime
        //当前系统启动到其余运行总时间(包括深度睡眠)
        realExpiredTime = SystemClock.elapsedRealtime() + maxAge
    }

    /**
     * Returns false once 60,000 ms or less remain; for example, a 3,600,000 ms window counts as
     * expired after 3,540,000 ms.
     */
    val isValid: Boolean
        get() {
            //还有60秒
            return realExpiredTime - SystemClock.elapsedRealtime() > 60000
        }

}
