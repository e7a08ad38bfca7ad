package com.dordevo.call_center.data

import com.dordevo.call_center.network.data.LoginResult
import com.dordevo.call_center.network.data.UserInfoResult

/**
 * 登录之后的有关信息
 */
data class LoginUserInfo(
    //登录凭证信息
    val auth: LoginResult,
    //用户信息
    val userInfo: UserInfoResult
)
