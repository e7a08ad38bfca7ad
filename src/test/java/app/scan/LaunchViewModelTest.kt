package app.scan

import app.AppController
import app.auth.CallCenterClient
import app.auth.DoneStatus
import app.auth.LoggedIn
import app.auth.LoggedOut
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.AppInitializer
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.fragment.LaunchFragment
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/**
 * Job: a start with a stored session goes to the main screen, not the login screen. One JVM is one
 * process, so the earlier run is the app's own login call, and the new start is what a process has
 * after it: the stored user and login flag, no session in memory.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchViewModelTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun storedSessionSkipsLogin() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        assertTrue(SignIn.settleUntil { AppInitializer.mutableState.value === DoneStatus })
        AppController.scope.launch { AppController.login("agent", "secret") }
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value is LoggedIn })

        // The process ends: the next one starts signed out in memory, with what was stored.
        CallCenterClient.instance!!.releaseUserEnv("process ends")
        CallCenterClient.connectionState.value = LoggedOut
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHarness.settle(8)
        assertTrue(SignIn.screen(activity) is LaunchFragment) // waits for the stored session, no login screen
        // The start-up's sign-in loop (RetryPolicy → LockedAuthRefresh) restores it.
        AppController.scope.launch { AppController.startSession(1) }
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is MainFragment })
        AppHarness.settle(8) // the main screen's log list loads before the test ends
    }
}
