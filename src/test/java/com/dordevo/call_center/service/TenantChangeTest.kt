package com.dordevo.call_center.service

import app.api.auth.LoginRepository
import app.auth.AuthorizationChanged
import app.auth.CallCenterClient
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.service.core.UpdateUserInfoWorker
import com.ysz.enterprisehelper.BridgeService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/** Jobs: the user-info job refreshes the stored user; the helper's "TenantChanged" ends the session. */
@RunWith(RobolectricTestRunner::class)
class TenantChangeTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun userInfoRefreshesThenTenantChangeEndsTheSession() {
        val user = CtiStubServer.User()
        server = AppHarness.startDevice(user, "1.0")
        val activity = SignIn.toMainScreen()

        user.name = "Agent B"
        CallCenterClient.acquire()!!.use { it.workManager.expediteByUniqueName(UpdateUserInfoWorker.CATEGORY) }
        assertTrue(SignIn.settleUntil { LoginRepository.currentUser?.userInfo?.name == "Agent B" })

        BridgeService.setTenantId("tenant-2")
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value === AuthorizationChanged.TENANT_CHANGED })
        assertNull(runBlocking { LoginRepository.loadUserFromStore() })
    }
}
