/*
 * Per-vendor push settings as sealed subtypes, so each strategy receives its own typed config.
 */
package mh.awesome.im.push.config

sealed class InitConfig {
    data class HuaweiConfig(val appId: String, val tencentCertId: Long) : InitConfig()
    data class XiaomiConfig(val appId: String, val appKey: String, val tencentCertId: Long) :
        InitConfig()
}
