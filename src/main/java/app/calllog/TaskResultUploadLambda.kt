package app.calllog

import com.dordevo.call_center.network.data.TaskResultRequest
import app.network.ApiService

/** 上报任务结果 */
private class TaskResultUploadLambda(
    private val taskId: String,
    private val success: Boolean,
    private val message: String
) {
    /**
     * success is sent as 1 or 0, not a boolean; the response is returned unchanged.
     */
    suspend operator fun invoke(apiService: ApiService): Any? {
        val params = TaskResultRequest(
            taskId,
            if (success) 1 else 0,
            message
        )
        return apiService.uploadTaskResult(params)
    }
}
