package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** Binds the scanned code to the signed-in user. */
data class QrCodeBindInfo(
    @SerializedName("code")
    val code: String,
)
