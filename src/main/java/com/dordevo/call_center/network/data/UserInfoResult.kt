/*
 * Holds an agent's profile, parsed by Gson from the JSON keys named in @SerializedName, and turns
 * its integer status codes into boolean checks where 1 means passed or open. The companion
 * constants name the values of proxyStatus and proxyMode.
 */
package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

data class UserInfoResult(
    @SerializedName("user_id")
    val userId: Long, // 用户ID
    @SerializedName("name")
    val name: String, // 座席名字
    @SerializedName("merchant_id")
    val merchantId: String, // 所属商户

    @SerializedName("heartbeat_interval")
    val heartbeatInterval: Long?,
    @SerializedName("proxy_status")
    val proxyStatus: Int, // 代理状态（0：停机，1：正常）
    @SerializedName("proxy_model")
    val proxyMode: Int, // 代理模式

    @SerializedName("third_call_name")
    val proxyAccount: String?, // 第三方话务平台账号

    @SerializedName("auth_status")
    val authStatus: Int, // 认证状态(0：未认证，1已认证)
    @SerializedName("sound_auth_status")
    val soundAuthStatus: Int, // (0：未认证，1已认证)

    @SerializedName("voip_auth_status")
    val voipAuthStatus: Int, // voip直连外呼号码状态(0：未开通(空号)，1已开通)

    @SerializedName("user_sig")
    val userSig: String? = null, // IM 登录签名
) {
    val isSoundAuthPassed: Boolean
        get() = soundAuthStatus == 1

    /**
     * True when either authStatus or soundAuthStatus is 1. For example, authStatus 0 with
     * soundAuthStatus 1 gives true here, while isAuthStatusPassed gives false.
     */
    val isAuthPassed: Boolean
        get() = authStatus == 1 || isSoundAuthPassed

    val isAuthStatusPassed: Boolean
        get() = authStatus == 1

    val isVoipAuthPassed: Boolean
        get() = voipAuthStatus == 1

    companion object {
        const val PROXY_STATUS_CLOSE = 0
        const val PROXY_STATUS_OPEN = 1

        const val PROXY_MODE_ERROR = 0 // 代理模式--错误
        const val PROXY_MODE_TURN_TO_DIRECT_CALL = 1 // 代理模式--转为直连调用
    }
}
