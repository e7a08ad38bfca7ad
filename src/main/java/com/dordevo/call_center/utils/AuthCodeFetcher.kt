package com.dordevo.call_center.utils

import app.api.auth.LoginRepository
import mh.awesome.log.LsLog
import app.network.NetworkFailure

suspend fun fetchAuthCode(): Any? {
    val code = try {
        AuthCodeProvider.requireAuthCode()
    } catch (e: Exception) {
        LsLog.e("EntBridge exception->${e.stackTraceToString()}")
        // A failure to get the code is returned rather than thrown, and login is skipped.
        return NetworkFailure("获取授权验证码失败：${e.message}")
    }
    return LoginRepository.login(code)
}
