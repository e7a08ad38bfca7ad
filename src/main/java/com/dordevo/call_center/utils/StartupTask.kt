package com.dordevo.call_center.utils

import app.api.auth.LoginRepository
import app.auth.AuthFlagStore
import mh.awesome.log.LsLog

class StartupTask(
    private val mode: Int
) : BaseTask(
    when (mode) {
        1 -> 20100L
        else -> 20090L
    }
) {
    override suspend fun run() {
        // Mode 0 adds flag 1 only when a stored user exists; other modes remove it.
        when (mode) {
            0 -> LoginRepository.loadUserFromStore()?.let {
                LsLog.i("InitApp", "user ever login")
                AuthFlagStore.addFlags(1)
            }

            else -> AuthFlagStore.removeFlags(1)
        }
    }
}
