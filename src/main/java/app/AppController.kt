package app

import android.app.Application
import app.auth.CallCenterClient
import com.dordevo.call_center.AppInitializer
import kotlinx.coroutines.CoroutineScope

/**
 * The app-wide controller: the application and the scope that outlives every screen.
 */
object AppController {
    val application: Application get() = AppInitializer.application

    fun context(): Application = application

    val scope: CoroutineScope get() = AppInitializer.appScope

    /** The signed-in client, counted as in use until it is closed. */
    fun acquireSession(): CallCenterClient? = CallCenterClient.acquire()

    /** Wakes sign-in loop initType (1 restores the stored session, 2 signs in). */
    suspend fun startSession(initType: Int) {
        CallCenterClient.events.emit(initType)
    }
}
