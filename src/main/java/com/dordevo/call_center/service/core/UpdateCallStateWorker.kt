/*
 * Uploads the phone's call state together with AsyncTaskRunner's current status while a refresh
 * session can be held, and remembers the last status that uploaded successfully. It also
 * re-enqueues its own schedule when the user's heartbeat interval changes; both values live in
 * volatile companion fields shared by all instances.
 */
package com.dordevo.call_center.service.core

import android.telephony.TelephonyManager
import app.AppContextHolder
import app.auth.CallCenterClient
import com.dordevo.call_center.utils.AsyncTaskRunner
import app.api.auth.LoginRepository
import app.callaudio.UpdateCallStateScheduler
import app.callaudio.uploadCallState
import app.network.ApiClients
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class UpdateCallStateWorker(
    params: LiteWorkerParameters
) : LiteWorker(params) {
    companion object {
        private const val CATEGORY = "UpdateCallState"
        const val LogTag = "UpdateCallState"
        const val DEFAULT_INTERVAL = 60_000L
        @Volatile
        private var intervalDuration = DEFAULT_INTERVAL

        // 记录最后发现的有效状态
        @JvmField
        @Volatile
        var lastFoundStatus = -1
    }

    override suspend fun doWork(): Then {
        CallCenterClient.acquireRefreshSession.use {
            // Without a session the upload is skipped, but the run still returns CONTINUE.
            if (it == null) return Then.CONTINUE
            val tm = AppContextHolder.getContext().getSystemService(TelephonyManager::class.java)!!
            val direct = AsyncTaskRunner.currentStatus()
            if (ApiClients.info.uploadCallState(tm.callState, direct).isSuccess && direct != -1) {
                lastFoundStatus = direct
            }
            // heartbeatInterval counts seconds, so 30 gives 30_000 ms. That differs from the
            // starting 60_000, so a new request is enqueued. A missing user or interval keeps
            // 60_000.
            val ins = LoginRepository.currentUser?.userInfo?.heartbeatInterval?.toLong()?.let { it * 1000 } ?: DEFAULT_INTERVAL

            if (ins != intervalDuration) {
                intervalDuration = ins
                it.workManager.enqueue(UpdateCallStateScheduler.createRequest(ins))
            }
        }
        return Then.CONTINUE
    }
}
