package com.dordevo.auto.runtime

import android.view.accessibility.AccessibilityNodeInfo
import androidx.startup.AppInitializer
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.acc.AccServiceCallbackCollection
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.runtime.module.find.FindCondition
import com.eclipsesource.v8.V8
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A script runtime made as RuntimeManager.create makes it once the installed script has passed its checks (the
 * package's certificate, activation, preconditions): a MelodyRuntime on the script's context, whose V8 has the
 * modules bound. The script is JS source run on the runtime's script thread, not a package file (those are
 * signed and encrypted with the maker's keys, which are not here).
 */
@RunWith(RobolectricTestRunner::class)
class MelodyRuntimeV8Test {

    @Test
    fun scriptCallsBoundModules() {
        val loadError = runCatching { V8.createV8Runtime().release() }.exceptionOrNull()
        assumeTrue("J2V8's native library does not load on this machine (${System.getProperty("os.arch")}): " +
            "only j2v8_linux_x86_64 is served; $loadError", loadError == null)
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AutoInitializer::class.java)
        val manager = behindTheSignIn()

        val info = ScriptInfo("demo", 1, "Demo", "1.0", "", "", "./main.js", secretKey = "", md5 = emptyMap(),
            minEngineVersion = 1, window = false, necessary = 0, recommended = 0)
        val rt = MelodyRuntime(MelodyRuntimeContextInternal(1, true, LaunchModeInternal.Normal, ScriptData("demo", 1),
            info, System.currentTimeMillis()))
        // As create does last: the runtime's script thread is bound to it (RuntimeManager.currentRuntime).
        @Suppress("UNCHECKED_CAST")
        val bound = RuntimeManager::class.java.getDeclaredField("melodyRuntimeThreadLocal")
            .apply { isAccessible = true }.get(manager) as ThreadLocal<MelodyRuntime>
        runBlocking { rt.sync { bound.set(rt) } }
        val result = runBlocking {
            rt.sync {
                rt.runtime.executeStringScript("""
                    storage.putString('greeting', 'hello');
                    storage.getString('greeting') + ' ' + crypto.md5('abc') + ' ' + typeof log""")
            }
        }
        assertEquals("hello 900150983cd24fb0d6963f7d28e17f72 object", result)

        // A widget find statement's tree evaluates on the script thread (each condition counts itself on the runtime).
        val find = FindCondition(timeout = 0, statement = "text like 'OK%' and clickable = true or desc = 'ok' ignore (inVisibleArea)")
        assertNull(find.analyzeStat())
        fun node(text: String, clickable: Boolean, desc: String? = null) =
            AccessibilityNodeInfo().apply { this.text = text; isClickable = clickable; contentDescription = desc }
        val matches = runBlocking {
            rt.sync { listOf(node("OK now", true), node("OK now", false), node("no", false, "ok")).map { find.expr!!(0, it, null) } }
        }
        assertEquals(listOf(true, false, true), matches)
        // and/or stop early: 2 conditions tried on the first node, 3 on the second, 2 on the third.
        assertEquals(7, rt.algoCountCache)
    }

    /**
     * What MelodyClientInternal.init has made by the time a runtime is created, without its sign-in to the script
     * backend (whose credential is the maker's; none is made here): the HTTP client the http module builds on and
     * the accessibility callbacks every runtime registers with.
     */
    private fun behindTheSignIn(): RuntimeManager {
        AppInfoCache.init(AutoInitializer.INSTANCE)
        MelodyHttpClient.init("")
        val ctor = MelodyClientInternal::class.java.getDeclaredConstructor().apply { isAccessible = true }
        val client = ctor.newInstance()
        client.accServiceCallbackCollection = AccServiceCallbackCollection()
        client.runtimeManager = RuntimeManager()
        MelodyClientInternal::class.java.getDeclaredField("instanceShadow").apply { isAccessible = true }.set(null, client)
        return client.runtimeManager
    }
}
