/*
 * Gson request whose sign is computed once, at construction, from the other five fields.
 */
package com.dordevo.auto.model.internal

import com.google.gson.annotations.SerializedName

import java.util.Locale

import mh.awesome.util.Encoder

data class CredentialReq constructor (
        @SerializedName("accessToken")
        val preToken: String,

        @SerializedName("deviceId")
        val deviceId: String,

        @SerializedName("timeSpan")
        val timestamp: Long,

        @SerializedName("random")
        val random: Int,

        @SerializedName("isForceLogin")
        val isForceLogin: Boolean
) {
    /**
     * Joins the fields as token, device id, random, timestamp, force flag (random comes before
     * timestamp, unlike the constructor). It lowercases the result with the root locale so the
     * output does not depend on the device locale, then passes it to Encoder.md5.
     */
    @SerializedName("sign")
    val sign: String = Encoder.md5("$preToken$deviceId${random}$timestamp$isForceLogin".toLowerCase(Locale.ROOT))
}
