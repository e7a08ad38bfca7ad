package com.dordevo.call_center.data

import com.google.gson.annotations.SerializedName

/**
 * The app's version and the device, sent with a scanned code.
 */
data class QrCodeDeviceInfo(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("versionName")
    val versionName: String,
    @SerializedName("versionCode")
    val versionCode: Int,
)
