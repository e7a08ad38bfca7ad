package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** Task results sent in one request. */
data class UploadTaskResult(
    @SerializedName("results")
    val results: List<TaskResult>,
)

/** The outcome of one script task: its result code as status (0 succeeded) and message. */
data class TaskResult(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String?,
)
