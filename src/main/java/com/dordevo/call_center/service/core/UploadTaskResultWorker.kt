/*
 * Uploads one task result as a background job. The "data" JSON becomes a TaskResult, which
 * UploadTaskResultLambda sends under AuthManager.withValidToken.
 */
package com.dordevo.call_center.service.core

import app.callaudio.UploadTaskResultLambda
import app.network.AuthManager
import app.network.NetworkFailure
import com.dordevo.call_center.network.data.TaskResult
import mh.awesome.util.GsonUtil
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UploadTaskResultWorker(parameters: LiteWorkerParameters) : LiteWorker(parameters) {

    companion object {
        private const val LogTag: String = "UploadTaskResult"
    }

    override suspend fun doWork(): Then {
        // A missing payload finishes at once, since a retry would find the same empty input.
        val data = params.data.getString("data") ?: return Then.FINISH
        val taskResult = GsonUtil.from(data, TaskResult::class.java)
        // Only a NetworkFailure retries, and any other outcome, including a non-network error,
        // ends the job.
        return when (AuthManager.withValidToken(UploadTaskResultLambda(taskResult))) {
            is NetworkFailure -> {
                Then.RETRY
            }
            else -> {
                Then.FINISH
            }
        }
    }
}
