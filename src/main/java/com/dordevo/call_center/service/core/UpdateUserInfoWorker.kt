/*
 * Asks LoginRepository to refresh the user info on each run and always returns CONTINUE.
 */
package com.dordevo.call_center.service.core

import app.api.auth.LoginRepository
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

/**
 * 更新用户信息
 */
class UpdateUserInfoWorker(
    params: LiteWorkerParameters
) : LiteWorker(params) {

    companion object {
        const val CATEGORY = "UpdateUserInfo"
    }

    override suspend fun doWork() : Then {
        // Any exception thrown here propagates out of doWork.
        LoginRepository.refreshUserInfo()
        return Then.CONTINUE
    }
}
