/*
 * Uploads VoIP call information as a background job. The "data" JSON becomes an
 * UploadVoipCallInfoRequest, which UploadVoipCallInfoLambda sends under
 * AuthManager.withValidToken.
 */
package com.dordevo.call_center.service.core

import app.callaudio.UploadVoipCallInfoLambda
import app.network.AuthManager
import app.network.NetworkFailure
import com.dordevo.call_center.network.data.UploadVoipCallInfoRequest
import mh.awesome.util.GsonUtil
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UploadVoipCallInfoWorker(parameters: LiteWorkerParameters) : LiteWorker(parameters) {

    companion object {
        private const val LogTag: String = "UploadVoipCallInfo"
    }

    override suspend fun doWork(): Then {
        // A missing payload finishes at once, because retrying cannot supply it.
        val data = params.data.getString("data") ?: return Then.FINISH
        val request = GsonUtil.from(data, UploadVoipCallInfoRequest::class.java)
        // A NetworkFailure retries, and every other result, including a non-network error,
        // finishes the job.
        return when (AuthManager.withValidToken(UploadVoipCallInfoLambda(request))) {
            is NetworkFailure -> {
                Then.RETRY
            }
            else -> {
                Then.FINISH
            }
        }
    }
}
