package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** Call-state events sent in one request. */
data class PushCallStateEvent(
    @SerializedName("events")
    val events: List<CallStateEvent>,
)
