/*
 * Immutable value bundling an app id, user id, sign and its expiry, with optional offline configs.
 */
package mh.awesome.im.core.data

import mh.awesome.im.push.config.InitConfig

data class LoginSign(
    val appId: Int,
    val userId: String,
    val sign: String,
    val signExpireDuration: Long,
    val offlineConfigs: List<InitConfig>? = emptyList(),
)
