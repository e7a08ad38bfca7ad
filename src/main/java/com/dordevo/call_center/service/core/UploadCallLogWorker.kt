package com.dordevo.call_center.service.core

import app.AppController
import app.auth.CallCenterClient
import app.calllog.CallLogQuery
import app.calllog.CallLogRepository
import app.network.ApiClients
import app.network.ApiSuccess
import app.network.AuthManager
import app.network.NetworkFailure
import com.dordevo.call_center.network.data.CallRecord
import mh.awesome.log.LsLog
import mh.awesome.work.LiteWorkRequest
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

/**
 * Uploads the device's call log after the last uploaded id, keeps the newest id, and queues the
 * recording upload of each answered call.
 */
class UploadCallLogWorker(params: LiteWorkerParameters) : LiteWorker(params) {

    companion object {
        const val LogTag = "UploadCallLog"

        /** Asked for when a call ends; runs with the call-log permission, online and signed in. */
        fun createRequest(): LiteWorkRequest =
            LiteWorkRequest.LiteWorkerBuilder(true, 0L, UploadCallLogWorker::class.java.name).apply {
                uniqueName = LogTag
                logTag = LogTag
                constraints[NetWorkConstrain::class.java] = true
                constraints[LoginStateConstrain::class.java] = true
                constraints[PhoneLogAuthConstrain::class.java] = true
            }.build()
    }

    override suspend fun doWork(): Then {
        val repository = CallLogRepository()
        // Nothing stored yet: the first upload starts at the beginning of the call log.
        val afterId = runCatching { repository.loadLastUploadInfo().lastRecordId }.getOrDefault(0L)
        val records = CallLogQuery(AppController.application, afterId.toInt(), 100, repository).query()
        if (records.isEmpty()) return Then.FINISH
        return when (AuthManager.withValidToken { ApiClients.info.uploadCallLogs(records) }) {
            is ApiSuccess -> {
                val last = records.last()
                CallLogRepository.saveLastUploadInfo(records.size, last.callId.toLong(), last.encryptedNumber)
                CallCenterClient.acquireSession()?.use { session ->
                    records.filter { it.state == CallRecord.STATE_RECEIVED }.forEach { it.uploadAudio(session) }
                }
                Then.FINISH
            }
            is NetworkFailure -> Then.RETRY
            else -> {
                LsLog.w(LogTag, "通话记录上传失败")
                Then.FINISH
            }
        }
    }
}
