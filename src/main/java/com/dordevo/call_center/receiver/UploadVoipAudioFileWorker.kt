/*
 * Uploads the file described by a JSON ResEntity in the job input under "data", using a
 * VoipFileUploader built from a client session. Missing input ends the job, while no session or a
 * failed upload returns RETRY.
 */
package com.dordevo.call_center.receiver

import com.dordevo.call_center.database.user.entity.ResEntity
import app.auth.CallCenterClient
import app.voip.VoipFileUploader
import mh.awesome.util.GsonUtil
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UploadVoipAudioFileWorker(parameters: LiteWorkerParameters) : LiteWorker(parameters) {
    override suspend fun doWork(): Then {
        val data = params.data.getString("data") ?: return Then.FINISH

        val session = CallCenterClient.acquireSession()
        try {
            if (session == null) return Then.RETRY

            val resEntity = data.let {
                GsonUtil.gson.fromJson(it, ResEntity::class.java)
            }!!
            return if (VoipFileUploader(resEntity, session.cosClient, session.publicLog).upload()) Then.FINISH else Then.RETRY
        } finally {
            // Runs on every exit from the try block and, only when a session was acquired,
            // decrements the shared refreshCount under its lock.
            synchronized(CallCenterClient.refreshCount) {
                if (session != null) CallCenterClient.refreshCount.value--
            }
        }
    }

    companion object {
        private const val CATEGORY = "UploadVoipAudioFile"
        const val LogTag = "UploadVoipAudio"
    }
}
