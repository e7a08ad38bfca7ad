package app.callaudio

import app.network.ApiClients
import app.network.ApiService
import com.dordevo.call_center.network.data.TaskResult
import com.dordevo.call_center.network.data.UploadTaskResult

/**
 * Sends one task result as a one-element list.
 */
suspend fun ApiService.uploadTaskResult(
    taskResult: TaskResult
) = uploadTaskResults(UploadTaskResult(listOf(taskResult)))

/** The upload worker's call, made by AuthManager.withValidToken with the signed-in user's API. */
class UploadTaskResultLambda(private val taskResult: TaskResult) : suspend (String?) -> Any {
    override suspend fun invoke(token: String?): Any = ApiClients.info.uploadTaskResult(taskResult)
}
