package com.dordevo.call_center.auth

import android.widget.TextView
import app.api.auth.LoginRepository
import app.auth.AuthFlagStore
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.fragment.LaunchFragment
import com.dordevo.call_center.fragment.MainFragment
import com.ysz.cmi.enterprise.R
import com.ysz.enterprisehelper.BridgeService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/**
 * Job: a device that the enterprise helper gives a customer code signs in by it at start. A code
 * the backend refuses shows its words on the launch screen, and the automatic retry signs in once
 * the backend takes the code.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerCodeLoginTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun refusedCodeWaitsThenAutomaticRetrySignsIn() {
        val user = CtiStubServer.User()
        System.setProperty(BridgeService.PROP_DEVICE_ID, "device-2")
        server = AppHarness.startDevice(user, "1.0")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val hint = { activity.findViewById<TextView>(R.id.fragment_launch_error_hint)?.text?.toString() }
        assertTrue(SignIn.settleUntil { hint() == "客户代码无效\n等待自动重试" })
        assertTrue(SignIn.screen(activity) is LaunchFragment)

        // The backend registers the device's code; the loop's timer (10 s after start) tries again.
        user.customerCode = "device-2"
        assertTrue(SignIn.settleUntil(400) { SignIn.screen(activity) is MainFragment })
        assertEquals(user.userId, LoginRepository.currentUser?.userInfo?.userId)
        assertTrue(runBlocking { AuthFlagStore.hasFlags(1) })
    }
}
