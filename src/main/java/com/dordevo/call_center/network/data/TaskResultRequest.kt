package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** The outcome of one task: status 1 succeeded, 0 failed. */
data class TaskResultRequest(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
)
