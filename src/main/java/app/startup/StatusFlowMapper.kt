/*
 * Adapts one upstream flow to another. Each value passed to emit is turned into a status text,
 * flag, boolean or title object, chosen by the fixed stage number, and then forwarded to the
 * wrapped downstream collector. Each instance serves one stage, so the upstream must deliver the
 * type that stage casts to, or the cast throws. Stages 0 to 9 read auth events, preference
 * snapshots and the cached login user. Stage 10 ignores the value and reads the current user from
 * CallCenterClient, while stage 11 and the fallback branch format network and call states.
 */
package app.startup

import app.helpers.logInfo

import android.os.Build
import android.telephony.TelephonyManager
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.AppContextHolder
import app.auth.AuthDone
import app.auth.AuthEvent
import app.auth.AuthFlagStore
import app.auth.AuthState
import app.auth.CallCenterClient
import app.scan.MainPageTitleState
import calllog.PhoneCallState
import com.dordevo.call_center.data.LoginUserInfo
import com.dordevo.call_center.network.data.UserInfoResult
import com.dordevo.call_center.utils.LazyConstants
import kotlinx.coroutines.flow.FlowCollector
import mh.awesome.environmentcheck.checker.NetworkState
import mh.awesome.environmentcheck.checker.NetworkType
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.util.getVersionName

/**
 * stage is fixed at construction and picks the one branch of emit that runs for every value this
 * instance receives.
 */
class StatusFlowMapper(
    private val downstream: FlowCollector<Any?>,
    private val stage: Int
) : FlowCollector<Any?> {
    /**
     * Stages 1 and 9 drop anything that is not AuthDone; every other branch emits exactly one
     * value per input unless its cast throws.
     */
    override suspend fun emit(value: Any?) {
        when (stage) {
            0 -> {
                val message = when (value) {
                    is AuthDone -> "登录成功"
                    is AuthState -> value.message()
                    else -> null
                }
                // Unrecognised values still emit null rather than being skipped.
                downstream.emit(message)
            }

            1 -> {
                if (value is AuthDone) downstream.emit(value)
            }

            2 -> {
                // A snapshot without the login flag emits 0, so an unset flag reads the same as a
                // stored 0.
                val flag = (value as Preferences)[AuthFlagStore.loginFlagKey.key] ?: 0
                downstream.emit(flag)
            }

            3 -> {
                val preferences = value as Preferences
                // A broken cache entry is logged and treated as "no user"
                val loginUser = runCatching {
                    // A missing loginUser key passes an empty string to the parser; whatever it
                    // returns is emitted, and anything it throws falls into getOrElse.
                    GsonUtil.from(
                        preferences[stringPreferencesKey("loginUser")] ?: "",
                        LoginUserInfo::class.java
                    )
                }.getOrElse {
                    logInfo("读取用户缓存异常：", it.stackTraceToString(), LsLog, "LoginUserInfo")
                    null
                }
                downstream.emit(loginUser)
            }

            4 -> {
                // The nullable cast lets a null event through, and it emits false like any other
                // event that is not AuthDone.
                downstream.emit((value as AuthEvent?) is AuthDone)
            }

            5 -> {
                // Comparing to true maps a null user, a null userInfo or a null flag to false.
                downstream.emit((value as LoginUserInfo?)?.userInfo?.isSoundAuthPassed == true)
            }

            6 -> {
                downstream.emit((value as LoginUserInfo?)?.userInfo?.isAuthPassed == true)
            }

            // Gives the same result as the == true stages: a non-null flag passes through, and a
            // null anywhere in the chain becomes false.
            7 -> {
                downstream.emit(
                    (value as LoginUserInfo?)?.userInfo?.isAuthStatusPassed
                        ?: false
                )
            }

            8 -> {
                downstream.emit((value as LoginUserInfo?)?.userInfo?.isVoipAuthPassed == true)
            }

            9 -> {
                if (value is AuthDone) downstream.emit(value)
            }

            10 -> {
                // The incoming value is never read. The title is rebuilt from whatever user
                // CallCenterClient holds when each upstream emission arrives.
                val userInfo = CallCenterClient.loginUserInfo.userInfo
                val proxyModeText = when (userInfo.proxyMode) {
                    UserInfoResult.PROXY_MODE_ERROR -> "无法代理时提示错误信息"
                    UserInfoResult.PROXY_MODE_TURN_TO_DIRECT_CALL -> "无法代理时自动转直呼"
                    else -> "未知模式 - ${userInfo.proxyMode}"
                }
                val userText = userInfo.name
                // For a user named A with userId 7, this yields the label followed by A(ID - 7).
                val userIdText = "用户：${userInfo.name}(ID - ${userInfo.userId})"
                val deviceText =
                    "设备名：${Build.MANUFACTURER} ${Build.MODEL}(ID - ${LazyConstants.authCode()})"
                // The proxy mode text appears only inside the open-status text, so the mode is not
                // reported while proxy is off.
                val proxyStatus = if (userInfo.proxyStatus == UserInfoResult.PROXY_STATUS_OPEN) {
                    "已开启($proxyModeText)"
                } else {
                    "未开启"
                }
                val proxyText = "代理模式：${proxyStatus}"
                val proxyUserText = "代理账号：${userInfo.proxyAccount}"
                // The proxy account is shown only when proxyStatus is PROXY_STATUS_OPEN. Every
                // other value counts as off, matching the proxyStatus text above.
                val showProxyUser = userInfo.proxyStatus == UserInfoResult.PROXY_STATUS_OPEN
                val appVersionText = "应用版本：${AppContextHolder.getContext().getVersionName()}"
                // isSoundAuthPassed and isVoipAuthPassed are compared to true, so null counts as
                // not enabled.
                val recordText = if (userInfo.isSoundAuthPassed == true) {
                    "通话录音：已开通"
                } else {
                    "通话录音：未开通"
                }
                val voipText = if (userInfo.isVoipAuthPassed == true) {
                    "   VOIP   ：已开通"
                } else {
                    "   VOIP   ：未开通"
                }

                val isDebug = true
                val isInternal = "external".lowercase().contains("internal")
                // MainPageTitleState takes these values positionally, so the order here must match
                // its constructor.
                downstream.emit(
                    MainPageTitleState(
                        userText,
                        userIdText,
                        deviceText,
                        proxyText,
                        proxyUserText,
                        showProxyUser,
                        appVersionText,
                        recordText,
                        voipText,
                        isDebug,
                        false,
                        false,
                        isInternal
                    )
                )
            }

            11 -> {
                // This cast is non-null, so a null value throws instead of reading as unknown.
                val type = (value as NetworkState).type
                // Any type outside the four listed falls through to the else text.
                val text = when (type) {
                    NetworkType.None -> "未连接"
                    NetworkType.Wifi -> "WIFI已连接"
                    NetworkType.Cellular -> "移动数据已连接"
                    NetworkType.Other -> "已连接"
                    else -> "未知"
                }
                downstream.emit("网络状态：${text}")
            }

            else -> {
                // Any stage number outside 0 to 11, negatives included, reaches this branch and
                // expects a PhoneCallState or null.
                val state = (value as PhoneCallState?)?.state
                // A null log or any state other than ringing or off hook reads as idle.
                val text = when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> "响铃中"
                    TelephonyManager.CALL_STATE_OFFHOOK -> "通话中"
                    else -> "空闲中"
                }
                downstream.emit("通话状态：${text}")
            }
        }
    }
}
