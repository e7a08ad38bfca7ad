package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/**
 * One VoIP call placed through a messenger, as the script reports it; the recording itself is
 * uploaded on its own (MessengerPackages, UploadVoipAudioFileWorker).
 */
data class UploadVoipCallInfoRequest(
    @SerializedName("call_id")
    val callId: String,
    @SerializedName("number")
    val number: String?,
    @SerializedName("package")
    val packageName: String?,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("status")
    val status: Int,
)
