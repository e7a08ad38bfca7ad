package app.auth

import app.AppController
import app.prefetch.LoginCachePrefetch
import java.io.Closeable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import mh.awesome.util.MResult

/**
 * The call-centre client: one instance holds a signed-in session; the companion holds the
 * connection state and the locks and counters that the sign-in loops share.
 */
class CallCenterClient : Closeable {
    /**
     * Sets up the signed-in session: the user's info and the call cache are fetched again, then
     * onResult gets the outcome.
     */
    suspend fun initApp(onResult: suspend (MResult<*>) -> Unit) {
        onResult(LoginCachePrefetch(AppController).prefetch())
    }

    /** The signed-in user's log: the log table of that user's database. */
    val publicLog: com.dordevo.call_center.database.user.entity.PublicLog by lazy {
        app.scan.UserLogSource.publicLog(checkNotNull(app.api.auth.LoginRepository.currentUser) { "not signed in" }.userInfo.userId)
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
        mh.awesome.log.LsLog.i("InitApp", "releaseUserEnv->$reason")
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

        /** The signed-in user's info; throws when nobody is signed in. */
        fun getLoginUserInfo(): com.dordevo.call_center.data.LoginUserInfo =
            checkNotNull(app.api.auth.LoginRepository.currentUser) { "not signed in" }

        /** The controller that signs in and wakes the sign-in loops. */
        val defaultRetryPolicy: AppController get() = AppController

        /** The signed-in client for one piece of work (close it when done), or null. */
        val acquireRefreshSession: CallCenterClient? get() = acquire()

        fun acquireSession(): CallCenterClient? = acquire()

        /** Runs block in the app scope with the signed-in client (null when signed out). */
        fun withSession(block: suspend (CallCenterClient?) -> Unit) {
            AppController.scope.launch { acquire().use { block(it) } }
        }

        /** The signed-in client, counted as in use until the caller gives it back. */
        fun acquire(): CallCenterClient? = synchronized(refreshCount) {
            instance?.also { refreshCount.value = refreshCount.value + 1 }
        }
    }
}
