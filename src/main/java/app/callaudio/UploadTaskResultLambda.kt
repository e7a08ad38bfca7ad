package app.callaudio

import app.network.ApiService
import com.dordevo.call_center.network.data.TaskResult
import com.dordevo.call_center.network.data.UploadTaskResult

/**
 * Sends one task result as a one-element list.
 */
suspend fun ApiService.uploadTaskResult(
    taskResult: TaskResult
) = uploadTaskResults(UploadTaskResult(listOf(taskResult)))
