package app

import android.app.Application
import app.auth.AuthEvent
import app.auth.AuthInitTask
import app.auth.CallCenterClient
import com.dordevo.call_center.AppInitializer
import com.dordevo.call_center.utils.LazyConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.withLock

/**
 * The app-wide controller: the application and the scope that outlives every screen.
 */
object AppController {
    val application: Application get() = AppInitializer.application

    fun context(): Application = application

    val scope: CoroutineScope get() = AppInitializer.appScope

    /** The signed-in client, counted as in use until it is closed. */
    fun acquireSession(): CallCenterClient? = CallCenterClient.acquire()

    fun acquire(): CallCenterClient? = CallCenterClient.acquire()

    /** How many callers hold the signed-in client now. */
    val usageCount: MutableStateFlow<Int> get() = CallCenterClient.refreshCount

    val connectionState: StateFlow<AuthEvent> get() = CallCenterClient.connectionState

    /** Signs in with an account and its password (the login screen). */
    suspend fun login(account: String, password: String) {
        CallCenterClient.loginLock.withLock { AuthInitTask(arrayOf(account, password))(scope) }
    }

    /**
     * Signs in with the device's customer code. A device that the enterprise helper gives no code
     * has none to sign in with: it stays signed out, and its user signs in on the login screen.
     */
    suspend fun login() {
        if (hasCustomerCode()) AuthInitTask(emptyArray())(scope)
    }

    /** False only when the enterprise helper answers a blank code; a failure to ask is left to the sign-in. */
    fun hasCustomerCode(): Boolean = runCatching { LazyConstants.authCode() }.getOrNull()?.isBlank() != true

    /** Wakes sign-in loop initType (1 restores the stored session, 2 signs in). */
    suspend fun startSession(initType: Int) {
        CallCenterClient.events.emit(initType)
    }
}
