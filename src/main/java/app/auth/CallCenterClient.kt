package app.auth

import app.AppController
import app.api.auth.LoginRepository
import app.api.auth.UserLogger
import app.callaudio.UpdateCallStateScheduler
import app.network.ApiCaller
import app.prefetch.LoginCachePrefetch
import app.scan.ScriptShareViewModel
import app.script.TaskResultAction
import app.script.UploadVoipCallInfoHandler
import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.call_center.data.LoginUserInfo
import com.dordevo.call_center.database.user.UserDatabase
import com.dordevo.call_center.im.IMManager
import com.dordevo.call_center.im.IMMessageHandler
import com.dordevo.call_center.database.user.entity.PublicLog
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.PhoneAudioAuthConstrain
import com.dordevo.call_center.service.core.PhoneLogAuthConstrain
import com.dordevo.call_center.service.core.SmsLogAuthConstrain
import com.dordevo.call_center.service.core.UpdateTenantIdWorker
import com.dordevo.call_center.service.core.UpdateUserInfoWorker
import com.dordevo.call_center.service.core.VoipAudioAuthConstrain
import com.dordevo.call_center.utils.LazyConstants
import com.dordevo.call_center.utils.ScriptVersionChecker
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import mh.awesome.cos.LsCos
import mh.awesome.log.LsLog
import mh.awesome.log.upload.LogUploader
import mh.awesome.melody.ext.task.TaskManager
import mh.awesome.util.MResult
import mh.awesome.work.LiteWorkManager
import mh.awesome.work.LiteWorkRequest
import mh.awesome.work.LiteWorker
import java.util.concurrent.TimeUnit
import telephony.CallStateMonitor
import android.content.Intent
import androidx.core.content.ContextCompat
import app.callaudio.LegacyUploadMigrator
import com.dordevo.call_center.service.KeepAliveService

/**
 * The call-centre client: one instance holds a signed-in session; the companion holds the
 * connection state and the locks and counters that the sign-in loops share.
 */
class CallCenterClient : Closeable {
    /** Runs the session's own work; cancelled when the session is released. */
    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The stored user that this session belongs to. */
    val loginUserInfo: LoginUserInfo
        get() = LoginRepository.currentUser ?: error("no signed-in user")

    private val userDatabaseLazy = lazy {
        UserDatabase.open(AppController.application, loginUserInfo.userInfo.userId)
    }

    /** The user's own database (log, upload tasks, IM call commands). */
    val userDatabase: UserDatabase by userDatabaseLazy

    private val publicLogLazy = lazy { UserLogger(userDatabase) }

    /** The user's log, shown on the main screen. */
    val publicLog: PublicLog by publicLogLazy

    /** The cloud storage that recordings and logs are uploaded to. */
    val cosClient: LsCos get() = MelodyClient.lsCos

    private val workManagerLazy = lazy {
        LiteWorkManager.build(AppController.application) {
            logger = LsLog
            databaseName = "work_${loginUserInfo.userInfo.userId}"
            addConstraint(NetWorkConstrain(sessionScope))
            addConstraint(LoginStateConstrain(sessionScope))
            addConstraint(PhoneAudioAuthConstrain(sessionScope))
            addConstraint(PhoneLogAuthConstrain(sessionScope))
            addConstraint(SmsLogAuthConstrain(sessionScope))
            addConstraint(VoipAudioAuthConstrain(sessionScope))
        }
    }

    /** The session's background uploads, kept per user and run under the session's conditions. */
    val workManager: LiteWorkManager by workManagerLazy

    /** Uploads the user's logs (developer screen). */
    val logUploader: LogUploader by lazy {
        val app = AppController.application
        LogUploader(
            ApiCaller.httpClient,
            cosClient,
            LsLog,
            "log/${loginUserInfo.userInfo.merchantId}",
            File(app.cacheDir, "log_upload.zip").absolutePath,
            app.packageName,
            LazyConstants.authCode(),
        )
    }

    /** Handles the IM commands sent to the user. */
    val imMessageHandler = IMMessageHandler()

    /** Follows the phone's call state while signed in (startCallStateListener). */
    @Volatile
    var callStateMonitor: CallStateMonitor? = null

    /**
     * Sets up the signed-in session: the user's info and the call cache are fetched again, then
     * onResult gets the outcome. Once set up, the call-state listener and the script SDK start.
     */
    suspend fun initApp(onResult: suspend (MResult<*>) -> Unit) {
        val result = LoginCachePrefetch(AppController).prefetch()
        if (result is MResult.Success<*>) {
            sessionScope.launch(Dispatchers.Main, block = startCallStateListener(this, publicLog))
            sessionScope.launch {
                connectWithRetry(this@CallCenterClient)(this)
                checkPermanentScript()
            }
            // What scripts send (platform.sendEvent) goes to the app's handler, on each connection of the SDK.
            sessionScope.launch {
                MelodyClient.State.connectionState.collectLatest { state ->
                    if (state != MelodyClient.State.CONNECTED) return@collectLatest
                    MelodyClient.instance.scriptEventFlow.collect { scriptEventHandler.handle(it, this@CallCenterClient) }
                }
            }
            // The task queue of the melody ext, whose finished tasks' results are uploaded.
            sessionScope.launch { TaskManager.init(TaskResultAction()) }
            // IM brings the server's commands and the "signed in elsewhere" kick-off.
            sessionScope.launch { IMManager.login(loginUserInfo.userInfo.userId.toString(), false) }
            workManager.enqueue(periodicRequest(UpdateUserInfoWorker::class.java, UpdateUserInfoWorker.CATEGORY, 30))
            workManager.enqueue(periodicRequest(UpdateTenantIdWorker::class.java, UpdateTenantIdWorker.CATEGORY, 10))
            // The call-state heartbeat; it sets its own interval from the user's heartbeat_interval.
            workManager.enqueue(UpdateCallStateScheduler.createRequest(null))
            // Recordings that an older version stored as upload tasks go to the work queue.
            sessionScope.launch { LegacyUploadMigrator().migrateLegacyTasks(userDatabase, workManager) }
            // Keeps the app running while signed in; it stops itself once the session ends.
            ContextCompat.startForegroundService(
                AppController.application, Intent(AppController.application, KeepAliveService::class.java)
            )
        }
        onResult(result)
    }

    /** A job that runs every [minutes] while online and signed in, under [uniqueName]. */
    private fun periodicRequest(worker: Class<out LiteWorker>, uniqueName: String, minutes: Long) =
        LiteWorkRequest.LiteWorkerBuilder(false, TimeUnit.MINUTES.toMillis(minutes), worker.name).apply {
            this.uniqueName = uniqueName
            logTag = uniqueName
            constraints[NetWorkConstrain::class.java] = true
            constraints[LoginStateConstrain::class.java] = true
        }.build()

    /** Handles the events that scripts send. */
    private val scriptEventHandler = UploadVoipCallInfoHandler()

    /**
     * Compares the permanent script's installed version with the SDK backend's; a differing one is
     * launched, and the launch installs the backend's version first.
     */
    private suspend fun checkPermanentScript() = runCatching {
        val repo = MelodyClient.instance.scriptRepo
        val remote = repo.getMostSuitableScriptInfo(ScriptShareViewModel.SCRIPT_UID)
        val info = remote.valueOrNull()
        if (info == null) {
            LsLog.i("LoadPermanentScript", "$remote")
        } else if (ScriptVersionChecker(repo, MResult.Success(info)).check()) {
            val launch = MelodyClient.instance.launchScript(ScriptShareViewModel.SCRIPT_UID)
            LsLog.i("LoadPermanentScript", "${(launch as? LaunchResult.Failure)?.loadError?.message ?: launch}")
        }
    }.onFailure { LsLog.e("LoadPermanentScript", it.stackTraceToString()) }

    /** Signs the script SDK in with the user's refresh token. */
    suspend fun connect(): MResult<Unit> {
        val state = MelodyClient.connect(loginUserInfo.auth.refreshToken)
        return if (state == MelodyClient.State.CONNECTED) MResult.EmptySuccess
        else MResult.Failure(message = "connect melody: ${MelodyClient.State.parseConnectionState(state)}")
    }

    /** Gives back a client that acquire() handed out. */
    override fun close() {
        synchronized(refreshCount) { refreshCount.value = refreshCount.value - 1 }
    }

    /** Releases what the session holds; the client is not used again afterwards. */
    fun releaseUserEnv(reason: String) {
        synchronized(instanceLock) {
            if (instance === this) instance = null
        }
        LsLog.i("InitApp", "releaseUserEnv->$reason")
        val stopListener = stopCallStateListener(this)
        AppController.scope.launch(Dispatchers.Main) {
            stopListener()
            // Work left in the queue stays stored for the user's next session.
            if (workManagerLazy.isInitialized()) workManager.release().join()
            sessionScope.cancel()
            TaskManager.unInit()
            if (publicLogLazy.isInitialized()) publicLog.awaitComplete()
            if (userDatabaseLazy.isInitialized()) userDatabase.close()
            IMManager.logout()
            MelodyClient.disconnect()
        }
    }

    companion object {
        /** The connection state: signed in, on its way, or signed out for a reason. */
        val connectionState = MutableStateFlow<AuthEvent>(LoggedOut)

        /** Held while the session is set up or torn down. */
        val clientLock = Mutex()
        val loginLock = Mutex()
        val logoutLock = Mutex()

        /** How many callers use the current session now; it is released only at zero. */
        val refreshCount = MutableStateFlow(0)

        /** A request waiting for the session; dropped when the session ends. */
        @Volatile
        var pendingRequest: Any? = null

        val instanceLock = Any()

        /** The signed-in client, or null. */
        @Volatile
        var instance: CallCenterClient? = null

        /** Wakes the sign-in loops: 1 restores the stored session, 2 signs in. */
        val events = MutableSharedFlow<Int>()

        /** The loops' current wait, by loop number, so that a retry can cut it short. */
        val cache = HashMap<Int, Job?>()

        /**
         * Ends the session for reason: the session is released, the stored sign-in cleared, and
         * the app starts over at its launch screen.
         */
        fun logout(reason: AuthState) {
            AppController.scope.launch { runAppInitTask(1, reason) }
        }

        /** The controller that signs in and wakes the sign-in loops. */
        val defaultRetryPolicy: AppController get() = AppController

        /** The signed-in client for one piece of work (close it when done), or null. */
        val acquireRefreshSession: CallCenterClient? get() = acquire()

        fun acquireSession(): CallCenterClient? = acquire()

        /** Runs block in the app scope with the signed-in client (null when signed out). */
        fun withSession(block: suspend (CallCenterClient?) -> Unit) {
            AppController.scope.launch { acquire().use { block(it) } }
        }

        /** The signed-in user; throws when nobody is signed in. */
        val loginUserInfo: LoginUserInfo
            get() = LoginRepository.currentUser ?: error("no signed-in user")

        /** The signed-in client, counted as in use until the caller gives it back. */
        fun acquire(): CallCenterClient? = synchronized(refreshCount) {
            instance?.also { refreshCount.value = refreshCount.value + 1 }
        }
    }
}
