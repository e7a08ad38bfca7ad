package com.dordevo.call_center.fragment

import app.api.auth.LoginRepository
import app.auth.CallCenterClient
import app.auth.LoggedIn
import app.auth.LoginFailure
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import mh.awesome.log.LsLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.CtiStubServer

/** Job: a new user on the login screen tries empty fields, a wrong password, then the right one. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun blankThenWrongThenRightPasswordReachesMainScreen() {
        // The app's log printing, as its developer switch turns it on.
        LsLog.getConfig().printable = true
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHarness.settle(40)
        val login = SignIn.screen(activity) as LoginFragment

        login.dataBinding.buttonFragmentLoginLogin.performClick()
        AppHarness.settle(2)
        assertEquals("请先输入账号密码", ShadowToast.getTextOfLatestToast())

        SignIn.login(login, "agent", "wrong")
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value is LoginFailure })
        AppHarness.settle(2)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(null, LoginRepository.currentUser)

        SignIn.login(login, "agent", "secret")
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is MainFragment })
        assertTrue(CallCenterClient.connectionState.value is LoggedIn)
        assertEquals(10001L, LoginRepository.currentUser?.userInfo?.userId)
        // The requests are logged, but not the password or the tokens that the bodies carry.
        val network = ShadowLog.getLogsForTag("Network").map { it.msg }
        assertTrue(network.any { "/token" in it })
        assertTrue(network.none { "secret" in it || "access_token" in it })
    }
}
