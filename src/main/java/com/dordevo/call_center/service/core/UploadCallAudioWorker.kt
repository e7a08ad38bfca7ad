/*
 * Runs background work that takes a JSON-serialized ResEntity from the worker input and runs
 * CallAudioPrepareTask on it with a session from CallCenterClient's retry policy. Success finishes
 * the work, a missing session or failed preparation asks for a retry, and the shared refreshCount
 * drops by one whenever a session was obtained.
 */
package com.dordevo.call_center.service.core

import app.auth.CallCenterClient
import app.callaudio.CallAudioPrepareTask
import com.dordevo.call_center.database.user.entity.ResEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.util.GsonUtil
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UploadCallAudioWorker(parameters: LiteWorkerParameters) : LiteWorker(parameters) {

    companion object {
        const val LogTag = "UploadCallAudio"
    }

    override suspend fun doWork(): Then {
        // Input without a data entry cannot succeed on a later run, so the work finishes instead
        // of retrying.
        val data = params.data.getString("data") ?: return Then.FINISH
        val appController = CallCenterClient.defaultRetryPolicy
        val client = appController.acquireSession()
        val refreshCount = CallCenterClient.refreshCount
        return try {
            if (client == null) {
                Then.RETRY
            } else {
                val item = GsonUtil.from(data, ResEntity::class.java)
                val prepareTask = CallAudioPrepareTask(item, client)
                val success = withContext(Dispatchers.IO) {
                    prepareTask.prepare()
                }
                if (success) {
                    Then.FINISH
                } else {
                    Then.RETRY
                }
            }
        } finally {
            // Because this runs in finally, the decrement also happens when deserialization or
            // prepare throws; it is skipped when no session was acquired.
            synchronized(refreshCount) {
                if (client != null) {
                    refreshCount.value--
                }
            }
        }
    }
}
