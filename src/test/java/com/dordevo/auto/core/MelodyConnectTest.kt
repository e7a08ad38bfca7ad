package com.dordevo.auto.core

import app.auth.CallCenterClient
import app.auth.LoggedOut
import com.dordevo.auto.MelodyClient
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import kotlinx.coroutines.runBlocking
import mh.awesome.util.MResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/** Job: the signed-in session connects the script SDK to its backend; logout disconnects it. */
@RunWith(RobolectricTestRunner::class)
class MelodyConnectTest {
    private var server: CtiStubServer? = null

    @Test
    fun sessionConnectsRefusesAForeignActivationCodeAndLogoutDisconnects() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        SignIn.toMainScreen()
        val state = MelodyClient.State.connectionState
        assertTrue(SignIn.settleUntil { state.value == MelodyClient.State.CONNECTED })

        val refused = runBlocking { MelodyClient.instance.scriptRepo.activateScript("demo", "NOT-ISSUED") }
        assertEquals("激活码不存在", (refused as MResult.Failure).message)

        CallCenterClient.logout(LoggedOut)
        assertTrue(SignIn.settleUntil { state.value == MelodyClient.State.DISCONNECTED })
        // A token that the backend never issued does not connect.
        assertEquals(MelodyClient.State.DISCONNECTED, runBlocking { MelodyClient.connect("forged") })
    }

    @After
    fun tearDown() {
        server?.stop()
    }
}
