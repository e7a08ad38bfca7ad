package com.dordevo.call_center.utils

import androidx.appcompat.widget.Toolbar
import app.scan.ScriptShareViewModel
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptExport
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.ConfirmRunScriptActivity
import com.dordevo.call_center.SignIn
import com.ysz.cmi.enterprise.R
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/**
 * Job: from the app's start, the script state follows the call-centre script's export, which the
 * script runtime publishes while the script runs, and the confirm-run screen's toolbar follows
 * that state.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptExportsCollectorTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun confirmScreenFollowsTheScriptsExport() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        val screen = Robolectric.buildActivity(ConfirmRunScriptActivity::class.java).setup().get()
        val toolbar: Toolbar = screen.findViewById(R.id.activity_confirm_run_script_toolbar)!!
        val export = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScriptExport::class.java)) { proxy, method, args ->
            if (method.name == "equals") proxy === args[0] else System.identityHashCode(proxy)
        } as ScriptExport
        MelodyClient.State.normalScriptExportChanged(mapOf("other.script" to export))
        AppHarness.settle(4)
        assertNull(toolbar.subtitle)
        MelodyClient.State.normalScriptExportChanged(mapOf(ScriptShareViewModel.SCRIPT_UID to export))
        assertTrue(SignIn.settleUntil { AsyncTaskRunner.state.value is ReadyState && toolbar.subtitle == "运行中" })
        MelodyClient.State.normalScriptExportChanged(emptyMap())
        assertTrue(SignIn.settleUntil { toolbar.subtitle == "已停止" })
    }
}
