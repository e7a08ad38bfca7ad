package com.dordevo.call_center.utils

import app.scan.ScriptShareViewModel
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptExport
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/**
 * Job: from the app's start, the script state that the screens show follows the call-centre
 * script's export, which the script runtime publishes while the script runs.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptExportsCollectorTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun scriptStateFollowsTheScriptsExport() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        val export = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScriptExport::class.java)) { proxy, method, args ->
            if (method.name == "equals") proxy === args[0] else System.identityHashCode(proxy)
        } as ScriptExport
        MelodyClient.State.normalScriptExportChanged(mapOf("other.script" to export))
        AppHarness.settle(4)
        assertTrue(AsyncTaskRunner.state.value === ScriptNotStartedState)
        MelodyClient.State.normalScriptExportChanged(mapOf(ScriptShareViewModel.SCRIPT_UID to export))
        assertTrue(SignIn.settleUntil { AsyncTaskRunner.state.value is ReadyState })
        MelodyClient.State.normalScriptExportChanged(emptyMap())
        assertTrue(SignIn.settleUntil { AsyncTaskRunner.state.value === ScriptUnavailableState })
    }
}
