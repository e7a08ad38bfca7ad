/*
 * Clears a finished login under the client lock. An AuthDone connection is moved to a logging-out
 * state, in-flight refreshes are allowed to drain, and its user environment is released. The given
 * flag bits are then removed, the caller's state is published, a new session is started and
 * MainActivity is relaunched in a fresh task.
 */
package app.auth

import android.app.ActivityManager
import android.content.Intent
import androidx.core.content.ContextCompat
import app.AppContextHolder
import app.AppController
import com.dordevo.call_center.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import logout.LogoutHandler
import mh.awesome.log.LsLog
import session.SessionReset

suspend fun runAppInitTask(
    flag: Int,
    clearingState: AuthEvent,
) {
    CallCenterClient.clientLock.withLock {
        when (val state = CallCenterClient.connectionState.value) {
            is AuthDone -> {
                val userEnv = state.userEnv
                CallCenterClient.connectionState.value = LoggingOutState
                synchronized(CallCenterClient.refreshCount) {
                    CallCenterClient.pendingRequest = null
                }
                // Suspends until refreshCount emits 0, so the user environment is released only
                // after outstanding refreshes finish.
                CallCenterClient.refreshCount.first { it == 0 }
                userEnv.releaseUserEnv("Clear auth!")
            }
            else -> {
                LsLog.i("InitApp", "Unexpected state->$state")
            }
        }
        AuthFlagStore.removeFlags(flag)
        CallCenterClient.connectionState.value = clearingState
        // Only when bit 1 of flag is set do logout handling and a session reset also run; for
        // example, flag 3 triggers them and flag 2 does not.
        if ((flag and 1) == 1) {
            LogoutHandler.handle()
            SessionReset.reset(null)
        }

        AppController.startSession(2)
        val task = AppContextHolder.context().getSystemService(ActivityManager::class.java)!!
            .appTasks
            .getOrNull(0)
        LsLog.i(
            "InitApp",
            "Auth cleared" +
                    (if (task == null) " but task is null, give up" else ",") +
                    " jumping to MainActivity"
        )
        // If the app has no task, the activity is not started.
        if (task != null) {
            val intent = Intent(AppContextHolder.context(), MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so MainActivity
            // becomes the root of the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ContextCompat.startActivity(AppContextHolder.context(), intent, null)
        }
    }
}
