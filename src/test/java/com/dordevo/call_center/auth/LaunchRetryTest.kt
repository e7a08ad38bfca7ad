package com.dordevo.call_center.auth

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.fragment.MainFragment
import com.ysz.cmi.enterprise.R
import com.ysz.enterprisehelper.BridgeService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.CtiStubServer
import java.net.ServerSocket

/** Job: with the backend down the launch screen shows the sign-in's error; once it is up, "立即重试" goes on to the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchRetryTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun retryAfterTheBackendComesUpReachesMainScreen() {
        val user = CtiStubServer.User()
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("cti.api.server", "http://127.0.0.1:$port")
        System.setProperty(BridgeService.PROP_DEVICE_ID, user.customerCode)
        AppHarness.startDevice(user, "1.0")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val hint = { activity.findViewById<TextView>(R.id.fragment_launch_error_hint)?.text?.toString().orEmpty() }
        assertTrue(SignIn.settleUntil { hint().endsWith("\n等待自动重试") })

        server = CtiStubServer(user, port, 3600).also { it.start() }
        val retry = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("立即重试", retry.text.toString())
        retry.performClick()
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is MainFragment })
    }
}
