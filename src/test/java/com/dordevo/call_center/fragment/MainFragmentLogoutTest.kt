package com.dordevo.call_center.fragment

import android.app.ActivityManager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.api.auth.LoginRepository
import app.auth.CallCenterClient
import app.auth.LoggedOut
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowDialog
import stubserver.CtiStubServer

/** Job: logout from the main screen's sidebar ends the session and the app starts over at the login screen. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentLogoutTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun sidebarLogoutReturnsToLoginScreen() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        val app = RuntimeEnvironment.getApplication()
        // The app's task, which the logout restarts MainActivity in.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(ShadowAppTask.newInstance()))
        val activity = SignIn.toMainScreen()

        (SignIn.screen(activity) as MainFragment).dataBinding.layoutFragmentMainSidebar.buttonLayoutSideBarLogout.performClick()
        AppHarness.settle(2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value === LoggedOut })
        assertNull(runBlocking { LoginRepository.loadUserFromStore() })
        assertTrue(SignIn.settleUntil { LoginRepository.currentUser == null })

        val restart = shadowOf(app).nextStartedActivity
        assertNotNull(restart)
        val again = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertTrue(SignIn.settleUntil { SignIn.screen(again) is LoginFragment })
    }
}
