/*
 * Sends one call-state event as a background job. The "data" JSON is decoded into a CallStateEvent
 * and sent by UploadCallStateEventLambda through AuthManager.withValidToken.
 */
package com.dordevo.call_center.service.core

import app.callaudio.UploadCallStateEventLambda
import app.network.ApiSuccess
import app.network.AuthManager
import com.dordevo.call_center.network.data.CallStateEvent
import mh.awesome.util.GsonUtil
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UploadCallStateEventWorker(params: LiteWorkerParameters) : LiteWorker(params) {

    companion object {
        const val LogTag = "UploadCallStateEvent"
        private const val CATEGORY = "UploadCallStateEvent"
    }

    override suspend fun doWork(): Then {
        // Without a payload there is nothing to send, so the job ends instead of retrying.
        val data = this.params.data.getString("data") ?: return Then.FINISH
        val event = GsonUtil.from(data, CallStateEvent::class.java)
        // Only an ApiSuccess finishes the job, and every other result retries, unlike the
        // task-result and VoIP workers.
        return when (AuthManager.withValidToken(UploadCallStateEventLambda(event))) {
            is ApiSuccess -> {
                Then.FINISH
            }
            else -> {
                Then.RETRY
            }
        }
    }
}
