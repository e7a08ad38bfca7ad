package app.script

import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.utils.DataStoreProvider
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import mh.awesome.util.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.CtiStubServer

/**
 * What scripts ask of the app, in a session signed in from the start and connected to the script SDK's backend: the
 * app's settings through the custom API, and the events they send, which the session hands on.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptAppApisTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun scriptReadsTheAppsSettingsAndItsVoipCallInfoReachesTheBackend() {
        ScriptRuntimes.assumeV8()
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        SignIn.toConnectedMainScreen()
        runBlocking { DataStoreProvider.defaultDataStore.put("agent_group", "north") }
        val rt = ScriptRuntimes.create(MelodyClientInternal.instance.runtimeManager, 301)
        assertEquals("north,", rt.run("""[platform.callCustomMethod('getCmiStringSetting', ['agent_group']),
            platform.callCustomMethod('getCmiStringSetting', ['no_such_key'])].join()"""))

        // Data that doesn't parse is only logged; the call info after it is uploaded.
        rt.run("""platform.sendEvent('voip', 'not json');
            platform.sendEvent('voip', JSON.stringify({call_id: 'c-1', number: '13800138000', package: 'com.tencent.mm',
            start_time: 1000, end_time: 61000, duration: 60, status: 1}))""")
        assertTrue(SignIn.settleUntil { server!!.uploads("voip/call/infos").isNotEmpty() })
        val info = JsonParser.parseString(server!!.uploads("voip/call/infos").single()).asJsonArray.single().asJsonObject
        assertEquals("c-1 13800138000 com.tencent.mm 60", listOf("call_id", "number", "package", "duration").joinToString(" ") { info[it].asString })
    }
}
