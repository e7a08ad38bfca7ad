/*
 * Wraps the Tencent IM SDK singleton for the call center: init registers this object for
 * connection events, a log listener and a message listener, and login and logout turn the SDK's
 * callbacks into suspend results. Incoming messages are parsed by IMMessage.parse and passed with
 * the current session to its imMessageHandler, and are dropped when there is no session. A
 * connection success speeds up a call-state update, and a kick-off logs the CTI client out with
 * LoginElsewhere. An expired signature re-runs login with forceSign. init must run before login,
 * since login and logout read the SDK's login state.
 */
package com.dordevo.call_center.im

import com.tencent.imsdk.v2.V2TIMSDKConfig
import android.content.Context
import app.auth.CallCenterClient
import app.auth.LoginElsewhere
import com.dordevo.call_center.AppInitializer
import app.callaudio.UpdateCallStateScheduler
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import mh.awesome.log.LsLog
import mh.awesome.util.MResult
import app.api.auth.LoginRepository

/**
 * IM账号登录、登出及消息接收管理
 **/
object IMManager : V2TIMSDKListener() {
    private const val SDK_APP_ID = 0 // 腾讯云SDKAppId
    /**
     * Held in one field so that init, login and logout add and remove the same instance on the
     * message manager.
     */
    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(v2TIMMessage: V2TIMMessage) {
            LsLog.i("Im", "收到IM消息->$v2TIMMessage")
            CallCenterClient.withSession { session ->
                if (session == null) {
                    LsLog.i("Im", "用户未登录")
                    return@withSession
                }
                // handleMessage receives the whole IMMessage, whose command is null when the
                // custom payload is missing, malformed or fails its signature check.
                val command = IMMessage.parse(v2TIMMessage) ?: return@withSession
                session.imMessageHandler.handleMessage(command, session)
            }
        }
    }

    private fun addMessageListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
    }

    private class LogListener : V2TIMLogListener() {
        override fun onLog(logLevel: Int, logContent: String?) {
            LsLog.i("Im", "V2TIMLog -> $logLevel - $logContent")
        }
    }

    fun getSdkManager(): V2TIMManager = V2TIMManager.getInstance()

    /**
     * Starts the IM SDK: its log goes to LsLog, its connection events to this manager and new
     * messages to the session's handler.
     */
    fun init(context: Context) {
        val config = V2TIMSDKConfig()
        config.setLogListener(LogListener())
        getSdkManager().addIMSDKListener(this)
        getSdkManager().initSDK(context, SDK_APP_ID, config)
        addMessageListener()
    }


    /**
     * 返回是否登录成功
     */
    suspend fun login(accountId: String, forceSign: Boolean): Boolean {
        // Skips the signature fetch and the SDK call when the SDK already reports this account as
        // logged in; forceSign true always goes on to log in again.
        if (!forceSign && getSdkManager().loginUser == accountId && getSdkManager().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED && accountId == getSdkManager().loginUser) {
            LsLog.w("当前IM已登录，无须重复登录")
            return true
        }
        // A signature is fetched from LoginRepository on every login that passes the check above;
        // a failure returns false without calling the SDK.
        val userSign = when (val result = LoginRepository.fetchUserInfo()) {
            is MResult.Success -> result.value
            is MResult.Failure -> {
                LsLog.w("获取IM签名失败->userId:$accountId,errorMsg:${result.message}")
                return false
            }
        }
        LsLog.i("开始登录IM->账号:$accountId")
        // Suspends until one of the SDK callbacks resumes the coroutine with true or false.
        return suspendCoroutine {
            getSdkManager().login(accountId, userSign.userSig, object : V2TIMCallback {
                override fun onSuccess() {
                    LsLog.i("登录IM账号成功，账号信息->${getSdkManager().loginUser}")
                    it.resume(true)
                    // Re-adds the listener that logout removed, so messages reach the session
                    // again after a re-login.
                    addMessageListener()
                }

                override fun onError(code: Int, desc: String?) {
                    LsLog.w("登录IM账号失败->code:$code,desc:$desc")
                    it.resume(false)
                }
            })
        }
    }


    suspend fun logout(): Boolean = suspendCoroutine {
        if (getSdkManager().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            // The listener is removed before the logout request and stays removed even if the
            // logout then fails.
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
            getSdkManager().logout(object : V2TIMCallback {
                override fun onSuccess() {
                    LsLog.i("登出IM账号成功")
                    it.resume(true)
                }

                override fun onError(code: Int, desc: String?) {
                    LsLog.i("登出IM账号失败->code:$code,desc:$desc")
                    it.resume(false)
                }
            })
        } else {
            LsLog.i("当前IM账号状态:${getSdkManager().loginStatus},无法登出")
            // When not logged in, this reports true only if the status is already logged out, so a
            // login still in progress yields false.
            it.resume(getSdkManager().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT)
        }
    }


    override fun onConnectFailed(code: Int, error: String?) {
        LsLog.i("连接IM服务器失败:$code,$error")
    }

    override fun onConnectSuccess() {
        LsLog.i("连接IM服务器成功")
        // The call-state update runs in a coroutine on AppInitializer.appScope so this callback
        // returns at once.
        AppInitializer.appScope.launch {
            UpdateCallStateScheduler.expediteUpdateCallState()
        }
    }

    override fun onConnecting() {
        LsLog.i("正在连接IM服务器")
    }

    override fun onKickedOffline() {
        LsLog.i("IM账号被踢下线，关闭CTI服务")
        // The account was taken offline by the server, so the call-center session is ended with
        // LoginElsewhere as the reason.
        CallCenterClient.logout(LoginElsewhere)
    }

    override fun onUserSigExpired() {
        //签名过期
        val userInfo = LoginRepository.currentUser
        // This id is only logged; the re-login below uses the user id from the current session.
        val userId = userInfo?.userInfo?.userId
        LsLog.i("IM账号签名过期,尝试重新登录->userId:${userId}")
        CallCenterClient.withSession { session ->
            if (session == null) {
                return@withSession
            }
            AppInitializer.appScope.launch {
                // forceSign true bypasses the already-logged-in shortcut, so a fresh signature is
                // fetched.
                login(session.loginUserInfo.userInfo.userId.toString(), true)
            }
        }
    }

    override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
        LsLog.i("IM账号信息更新:$info")
    }


}
