package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a proxy-call request: the number to dial in place of the callee, until
 * when it is valid (epoch ms, null for no limit), and a message for the user.
 */
data class ProxyCallData(
    @SerializedName("proxy_number")
    val proxyNumber: String?,
    @SerializedName("expire_time")
    val expireTime: Long?,
    @SerializedName("message")
    val message: String,
)
