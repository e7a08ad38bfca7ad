package app.network

import app.api.auth.LoginRepository
import app.auth.AuthorizationExpired
import app.auth.CallCenterClient
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/** Job: a token about to expire is refreshed before a request; a refused refresh ends the session. */
@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun expiringTokenIsRefreshedAndRefusedRefreshLogsOut() {
        val server = AppHarness.startDevice(CtiStubServer.User(), "1.0")!!.also { server = it }
        server.setExpiresInSeconds(30) // within the minute before expiry in which the app refreshes
        val activity = SignIn.toMainScreen()

        val before = runBlocking { LoginRepository.loadUserFromStore() }!!.auth.refreshToken
        val answer = runBlocking { AuthManager.withValidToken { ApiClients.info.info() } }
        assertTrue("$answer", answer is ApiSuccess)
        assertNotEquals(before, runBlocking { LoginRepository.loadUserFromStore() }!!.auth.refreshToken)

        server.revokeTokens() // as a change of password does: the refresh token is refused (400)
        val refused = runBlocking { AuthManager.withValidToken { ApiClients.info.info() } }
        assertTrue("$refused", refused is ExpiredTokenError)
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value === AuthorizationExpired.Insufficient })
    }
}
