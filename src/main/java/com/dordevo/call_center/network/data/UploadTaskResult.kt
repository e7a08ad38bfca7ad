package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** Task results sent in one request. */
data class UploadTaskResult(
    @SerializedName("results")
    val results: List<TaskResult>,
)

/** The outcome of one script task, as the script reports it: status 1 succeeded, 0 failed. */
data class TaskResult(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String?,
)
