/*
 * Gson reads a token, a uid and two times. MDateTypeAdapter turns the times into Long fields, and
 * the response converts to a MelodyCredential.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.data.net.MelodyCredential
import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class CredentialResponse (
        @SerializedName("token")
        val token: String,
        @SerializedName("uid")
        val uid: Int,

        @JsonAdapter(MDateTypeAdapter::class)
        @SerializedName("serverTime")
        val startTime: Long,

        @JsonAdapter(MDateTypeAdapter::class)
        @SerializedName("expiryTime")
        val expiredTime: Long
) {
        /**
         * Passes token, uid, startTime and expiredTime positionally, so this order must match the
         * MelodyCredential constructor.
         */
        fun convertToMelodyCredential() : MelodyCredential =
                MelodyCredential(token, uid, startTime, expiredTime)
}
