/*
 * Acts as one process-wide entry point to the IM SDK, starting it on the first login for the
 * sign's app id and shutting it down on logout or when a login brings a different app id. Login
 * and logout run one at a time under a single mutex. Login gets a sign (passed in or fetched from
 * signProvider), makes sure the SDK is started for that app id, and skips the call if the same
 * user is already logged in; otherwise it suspends until the SDK callback returns. SDK listener
 * callbacks go through eventHandler, which holds the kick-off flag and the retry job that drive
 * automatic re-login after a sign expires. Group, message and conversation calls are delegated to
 * their Impl objects, which are started and stopped together with the SDK.
 */
package mh.awesome.im.core

import android.app.Application
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mh.awesome.im.core.config.IMManagerConfig
import mh.awesome.im.core.config.mLog
import mh.awesome.im.core.conversation.ConversationManager
import mh.awesome.im.core.conversation.ConversationManagerImpl
import mh.awesome.im.core.data.LoginSign
import mh.awesome.im.core.data.LoginStatus
import mh.awesome.im.core.group.GroupManager
import mh.awesome.im.core.group.GroupManagerImpl
import mh.awesome.im.core.inter.IMMangerListener
import mh.awesome.im.core.inter.SignProvider
import mh.awesome.im.core.message.MessageManager
import mh.awesome.im.core.message.MessageManagerImpl
import mh.awesome.im.core.tim.TIMCoroutineCallback
import mh.awesome.im.push.PushMaster
import mh.awesome.im.push.config.InitConfig
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

object IMManager : V2TIMSDKListener(),
    GroupManager by GroupManagerImpl,
    MessageManager by MessageManagerImpl,
    ConversationManager by ConversationManagerImpl {


    /**
     * Held for all of login and logout, so a forced re-login after sign expiry cannot overlap a
     * user login or logout. Mutex is not reentrant, so nothing reached from loginInternal or
     * unInit may call login or logout.
     */
    private val loginLock = Mutex()

    /**
     * Read from the SDK singleton on every access instead of being cached.
     */
    private val timManager: V2TIMManager
        get() = V2TIMManager.getInstance()

    /**
     * A non-null value means the SDK is started. It is set as the last step of init and cleared as
     * the last step of unInit, so an exception partway through init leaves it null and the next
     * login runs init again.
     */
    @Volatile
    private var initAppId: Int? = null
    private fun isInit(): Boolean = initAppId != null

    //////////////////////////////////////////////////////////////////////////////////////////////
    private val loginUserInfo: String
        get() {
            val userId = timManager.loginUser
            // Text used only in log lines; any status code outside the three known ones gets the
            // unknown label.
            val statusTip = when (timManager.loginStatus) {
                V2TIMManager.V2TIM_STATUS_LOGINED -> "已登录"
                V2TIMManager.V2TIM_STATUS_LOGOUT -> "未登录"
                V2TIMManager.V2TIM_STATUS_LOGINING -> "登录中"
                else -> "未知"
            }
            return "userId:$userId,status:$statusTip"
        }

    val loginUser: String?
        get() = timManager.loginUser

    /**
     * Any SDK status code other than the three known ones is reported as LOGOUT.
     */
    val loginStatus: LoginStatus
        get() = when (timManager.loginStatus) {
            V2TIMManager.V2TIM_STATUS_LOGINED -> LoginStatus.LOGINED
            V2TIMManager.V2TIM_STATUS_LOGOUT -> LoginStatus.LOGOUT
            V2TIMManager.V2TIM_STATUS_LOGINING -> LoginStatus.LOGINING
            else -> LoginStatus.LOGOUT
        }

    //////////////////////////////////////////////////////////////////////////////////////////////
    var signProvider: SignProvider? = null

    /**
     * 扩展监听器，可选实现
     */
    var listener: IMMangerListener? = null

    /**
     * SDK events arrive here from the listener overrides at the bottom of the object. State
     * changes are made before the event is passed to the optional external listener, and a null
     * listener just drops it.
     */
    internal val eventHandler: IMMangerListener = object : IMMangerListener {
        override fun onInitDone() {
            this@IMManager.listener?.onInitDone()
        }

        override fun onUnitDone() {
            this@IMManager.listener?.onUnitDone()
        }

        override fun onLoginDone() {
            this@IMManager.listener?.onLoginDone()
        }

        override fun onKickedOffline() {
            // Once the kick-off flag is set and the retry is cancelled, the sign-expiry loop can
            // no longer log this account back in.
            this@IMManager.isKickOff = true
            delayRetryLoginJob?.cancel()
            delayRetryLoginJob = null
            this@IMManager.listener?.onKickedOffline()
        }

        override fun onSignExpired() {
            onSignExpiredInternal()
            this@IMManager.listener?.onSignExpired()
        }

        // Cancels any earlier retry first, so at most one delayed retry is stored. After a failed
        // forced re-login it schedules itself again 5000 ms later, so the loop goes on until a
        // login succeeds or the kick-off flag is set.
        private fun onSignExpiredInternal() {
            delayRetryLoginJob?.cancel()
            delayRetryLoginJob = null
            if (this@IMManager.isKickOff) {
                mLog.i(IMManagerConfig.logTag, "IM账号已被踢下线(${this@IMManager.loginUserInfo}),不处理签名过期")
                return
            }
            IMHelperInitializer.defaultScope.launch {
                // login takes loginLock, so this waits for any login or logout already in
                // progress. With no sign passed in, it asks signProvider, and a null sign counts
                // as a failure that schedules another retry.
                if (login(force = true).isSuccess) {
                    mLog.i(IMManagerConfig.logTag, "重新登录IM成功(${this@IMManager.loginUserInfo})")
                } else {
                    mLog.i(IMManagerConfig.logTag, "重新登录IM失败,5秒后重试")
                    // Launched as a child of the enclosing coroutine, and stored so that kick-off,
                    // a new expiry or logout can cancel it.
                    delayRetryLoginJob = launch {
                        delay(5_000)
                        onSignExpiredInternal()
                    }
                }
            }
        }

        override fun onBrandTokenUpdate(brand: String, token: String) {
            this@IMManager.listener?.onBrandTokenUpdate(brand, token)
        }

    }

    /**
     * Set by onKickedOffline, cleared at each login attempt and in unInit, and read by the
     * sign-expiry handler to stop re-login.
     */
    @JvmField
    internal var isKickOff: Boolean = false

    /**
     * Holds the pending 5-second retry set up after a failed re-login after sign expiry.
     */
    @JvmField
    internal var delayRetryLoginJob: Job? = null

    /**
     * 初始化IM SDK
     */
    private suspend fun init(
        application: Application,
        appId: Int,
        offlineConfigs: List<InitConfig> = emptyList()
    ) {
        // Returns if the SDK is already started for any app id; loginInternal, not this method,
        // handles a mismatched app id.
        if (isInit()) return
        mLog.i(IMManagerConfig.logTag, "初始化IM SDK->appId:$appId")
        // The sub-managers are started before this object registers as SDK listener and before the
        // SDK itself is started.
        GroupManagerImpl.init()
        MessageManagerImpl.init()
        ConversationManagerImpl.init()

        timManager.addIMSDKListener(this)
        val sdkConfig = V2TIMSDKConfig()
        sdkConfig.logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO
        sdkConfig.logListener = object : V2TIMLogListener() {
            override fun onLog(logLevel: Int, logContent: String?) {
                mLog.i(IMManagerConfig.logTag, "V2TIMLog -> $logLevel-$logContent")
            }
        }
        timManager.initSDK(application, appId, sdkConfig)
        // Vendor push is set up only when the config enables it, and its result is only logged.
        if (IMManagerConfig.isOfflinePushEnable) {
            val offlinePushResult = PushMaster.init(
                IMHelperInitializer.app,
                offlineConfigs
            )
            LsLog.i(IMManagerConfig.logTag, "厂商推送初始化结果:$offlinePushResult")
        }
        // onInitDone runs on the main thread, before initAppId is set.
        withContext(Dispatchers.Main) {
            eventHandler.onInitDone()
        }
        this.initAppId = appId
    }

    /**
     * 反初始化IM SDK
     */
    private suspend fun unInit() {
        if (!isInit()) return
        mLog.i(IMManagerConfig.logTag, "反初始化IM SDK->appId:${this.initAppId}")
        GroupManagerImpl.unInit()
        MessageManagerImpl.unInit()
        ConversationManagerImpl.unInit()
        timManager.unInitSDK()
        // Clearing the flag lets a later session react to sign expiry again.
        this.isKickOff = false
        if (PushMaster.isInit()) {
            PushMaster.unInit(IMHelperInitializer.app)
        }
        withContext(Dispatchers.Main) {
            eventHandler.onUnitDone()
        }
        this.initAppId = null
    }

    /**
     * 登录IM
     */
    suspend fun login(sign: LoginSign? = null, force: Boolean = false): MResult<Unit> {
        // Only a successful result turns on the offline push config (following the config flag)
        // and fires onLoginDone on the main thread. A failure returns with no callback.
        loginLock.withLock {
            val loginResult = loginInternal(sign, force)
            if (loginResult is MResult.Success) {
                val enable = IMManagerConfig.isOfflinePushEnable
                PushMaster.setTencentImOfflineConfig(enable)
                withContext(Dispatchers.Main) {
                    eventHandler.onLoginDone()
                }
            }
            return loginResult
        }
    }

    /**
     * Runs again on itself until the environment matches. Example: SDK started with app id 1000
     * and a sign for 2000 leads to unInit, then a second pass starts the SDK with 2000, then a
     * third pass logs in. The extra passes reuse the resolved sign and pass force as false.
     */
    private suspend fun loginInternal(sign: LoginSign?, force: Boolean): MResult<Unit> {
        //to fetch login sign
        val loginSign = sign ?: signProvider?.onSignFetch()
        if (loginSign == null) {
            // Failure code 1 means neither the caller nor signProvider gave a sign.
            return MResult.Failure(1, "获取IM签名失败")
        }

        //to check env
        if (!isInit()) {
            init(IMHelperInitializer.app, loginSign.appId, loginSign.offlineConfigs.orEmpty())
            return loginInternal(loginSign, false)
        }
        if (loginSign.appId != initAppId) {
            unInit()
            return loginInternal(loginSign, false)
        }
        // The shortcut still counts as a success, so login also fires onLoginDone for it.
        if (!force
            && timManager.loginUser == loginSign.userId
            && timManager.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
        ) {
            mLog.i(IMManagerConfig.logTag, "当前IM已登录(${loginUserInfo})，无须重复登录")
            return MResult.Success(Unit)
        }

        //do login
        this.isKickOff = false
        mLog.i(IMManagerConfig.logTag, "开始登录IM->账号:${loginSign.userId}")
        val loginResult: MResult<Unit>
        // Suspends until the continuation wrapped in TIMCoroutineCallback is resumed by the SDK
        // login call.
        suspendCancellableCoroutine<MResult<Unit>> { continuation ->
            timManager.login(
                loginSign.userId,
                loginSign.sign,
                TIMCoroutineCallback(continuation)
            )
        }.let { loginResult = it }
        mLog.i(
            IMManagerConfig.logTag,
            "登录IM账号" + if (loginResult.isSuccess) {
                "成功，账号信息->$loginUserInfo"
            } else {
                "失败->${loginResult.errorMsgOrEmpty}"
            }
        )
        return loginResult
    }

    /**
     * 退出登录
     */
    suspend fun logout(): MResult<Unit> {
        loginLock.withLock {
            // Waits for the pending retry to finish cancelling before push and SDK state are
            // changed.
            delayRetryLoginJob?.cancelAndJoin()
            delayRetryLoginJob = null
            // Offline push config is turned off before the status check, whatever the outcome.
            PushMaster.setTencentImOfflineConfig(false)
            val logoutResult: MResult<Unit>
            // Only LOGINED calls the SDK logout. LOGOUT counts as success, and any other status,
            // such as LOGINING, returns failure code 1.
            when (timManager.loginStatus) {
                V2TIMManager.V2TIM_STATUS_LOGINED -> {
                    this.isKickOff = false
                    suspendCancellableCoroutine<MResult<Unit>> { continuation ->
                        timManager.logout(TIMCoroutineCallback(continuation))
                    }.let { logoutResult = it }
                    mLog.i(
                        IMManagerConfig.logTag,
                        "登出IM账号:" + (if (logoutResult.isSuccess) "成功($loginUserInfo)" else "失败->${logoutResult.errorMsgOrEmpty}")
                    )
                }
                V2TIMManager.V2TIM_STATUS_LOGOUT -> {
                    logoutResult = MResult.Success(Unit)
                }
                else -> {
                    val tip = "当前IM账号状态:${timManager.loginStatus},无法登出"
                    mLog.i(IMManagerConfig.logTag, tip)
                    logoutResult = MResult.Failure(1, tip)
                }
            }
            // Runs in every branch, failures included, so the next login always starts the SDK
            // again.
            unInit()
            return logoutResult
        }
    }

    /**
     * SDK listener overrides log the event with the current user and status. Kick-off and sign
     * expiry are then passed to eventHandler.
     */
    override fun onKickedOffline() {
        mLog.i(IMManagerConfig.logTag, "IM账号被踢下线(${loginUserInfo})")
        eventHandler.onKickedOffline()
    }

    override fun onUserSigExpired() {
        mLog.i(IMManagerConfig.logTag, "IM账号签名过期(${loginUserInfo})")
        eventHandler.onSignExpired()
    }

    /**
     * Connection callbacks only log and change no state.
     */
    override fun onConnecting() {
        mLog.i(IMManagerConfig.logTag, "正在连接IM服务器($loginUserInfo)")
    }

    override fun onConnectSuccess() {
        mLog.i(IMManagerConfig.logTag, "连接IM服务器成功($loginUserInfo)")
    }

    override fun onConnectFailed(code: Int, error: String?) {
        mLog.i(IMManagerConfig.logTag, "连接IM服务器失败($loginUserInfo):$code,$error")
    }


}
