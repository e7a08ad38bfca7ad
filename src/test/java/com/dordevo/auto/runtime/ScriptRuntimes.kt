package com.dordevo.auto.runtime

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import androidx.startup.AppInitializer
import app.download.Config
import app.download.Downloader
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.acc.AccServiceCallbackCollection
import com.dordevo.auto.core.panel.GesturePainter
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.eclipsesource.v8.V8
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import mh.awesome.util.MResult
import org.junit.Assume.assumeTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Script runtimes made as RuntimeManager.create makes them once the installed script has passed its checks (the
 * package's certificate, activation, preconditions): a MelodyRuntime on the script's context, whose V8 has the
 * modules bound, in the manager's map and bound to its script thread. Scripts are JS source run on that thread, not
 * package files (those are signed and encrypted with the maker's keys, which are not here).
 */
internal object ScriptRuntimes {

    /** Skips the test where J2V8's native library does not load (only j2v8_linux_x86_64 is served). */
    fun assumeV8() {
        val loadError = runCatching { V8.createV8Runtime().release() }.exceptionOrNull()
        assumeTrue("J2V8's native library does not load on this machine (${System.getProperty("os.arch")}): " +
            "only j2v8_linux_x86_64 is served; $loadError", loadError == null)
    }

    /**
     * What MelodyClientInternal.init has made by the time a runtime is created, without its sign-in to the script
     * backend (whose credential is the maker's; none is made here): the HTTP client the http module builds on,
     * the accessibility callbacks every runtime registers with, the painter that presses draw on and the
     * downloader of the download module.
     */
    fun behindTheSignIn(): RuntimeManager {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AutoInitializer::class.java)
        AppInfoCache.init(AutoInitializer.INSTANCE)
        MelodyHttpClient.init("")
        val ctor = MelodyClientInternal::class.java.getDeclaredConstructor().apply { isAccessible = true }
        val client = ctor.newInstance()
        client.accServiceCallbackCollection = AccServiceCallbackCollection()
        client.runtimeManager = RuntimeManager()
        client.gesturePainter = GesturePainter()
        client.downloader = Downloader(AutoInitializer.INSTANCE, MelodyHttpClient.instance.baseOkHttpClient, Config(LsLog))
        MelodyClientInternal::class.java.getDeclaredField("instanceShadow").apply { isAccessible = true }.set(null, client)
        return client.runtimeManager
    }

    fun info(uid: String = "demo", window: Boolean = false) = ScriptInfo(uid, 1, "Demo", "1.0", "", "./icon.png", "./main.js",
        secretKey = "", md5 = emptyMap(), minEngineVersion = 1, window = window, necessary = 0, recommended = 0)

    /**
     * As create does after its checks: the runtime goes into the manager's map, gets the platform's custom APIs and
     * its window if the script has one, and is bound to its script thread.
     */
    fun create(manager: RuntimeManager, id: Int, mode: LaunchModeInternal = LaunchModeInternal.Normal,
               info: ScriptInfo = info(), launchedTime: Long = System.currentTimeMillis()): MelodyRuntime {
        val rt = MelodyRuntime(MelodyRuntimeContextInternal(id, true, mode, ScriptData(info.uid, 1), info, launchedTime))
        @Suppress("UNCHECKED_CAST")
        val map = RuntimeManager::class.java.getDeclaredField("melodyRuntimeMap").apply { isAccessible = true }
            .get(manager) as MutableMap<Int, MelodyRuntime>
        synchronized(map) { map[id] = rt }
        runBlocking { rt.registerCustomApi() }
        if (info.window) {
            // The installed script's icon, which the window's task description shows.
            val icon = File(with(Paths.Files.User) { info.convertToManifest().iconPath() }).apply { parentFile!!.mkdirs() }
            icon.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            runBlocking {
                when (val window = pump { JsWindowActivity.launch(id) }) {
                    is MResult.Success -> rt.initWindow(window.value)
                    is MResult.Failure -> error(window.message)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        val bound = RuntimeManager::class.java.getDeclaredField("melodyRuntimeThreadLocal")
            .apply { isAccessible = true }.get(manager) as ThreadLocal<MelodyRuntime>
        runBlocking { rt.sync { bound.set(rt) } }
        return rt
    }

    /** The activities [pump] started, in order. */
    val started = mutableListOf<Activity>()

    /** Runs [js] on the runtime's script thread and gives its value. */
    fun MelodyRuntime.run(js: String): Any? = pump { sync { runtime.executeScript(js) } }

    /**
     * Runs [block] off this (the Android main) thread and gives its value; meanwhile this thread runs the main looper,
     * where modules hand their UI work, and starts the activities they start, as Android would.
     */
    fun <T> pump(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
                // As on a device, the activity comes up a moment after its starter began to wait for it.
                Thread.sleep(200)
                started += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                    .setup().get()
            }
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }
}
