package com.dordevo.call_center.data

/**
 * 登录历史
 */
data class LoginHistory(
    val account: String,
    val password: String
)
