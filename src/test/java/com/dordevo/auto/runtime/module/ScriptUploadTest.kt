package com.dordevo.auto.runtime.module

import android.net.Uri
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.CtiStubServer

/**
 * The upload module as a script uses it, in a session signed in from the start and connected to the script SDK's
 * backend, whose storage scheme points at the object-storage stub: a file of the device is uploaded and can be read
 * back at the url's path there; a file that is not there is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptUploadTest {
    private var server: CtiStubServer? = null

    @Test
    fun scriptUploadsAFileToTheScriptStorage() {
        ScriptRuntimes.assumeV8()
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        SignIn.toConnectedMainScreen()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "shot.txt").apply { writeText("uploaded") }
        val rt = ScriptRuntimes.create(MelodyClientInternal.instance.runtimeManager, 201)

        val url = rt.run("var r = upload.uri(uri.parse('${Uri.fromFile(file)}')).call(); r.isSuccess() ? r.url() : r.errorMsg()")
        // The url names the bucket's host; the setting cos.api.server points at the storage stub that keeps it.
        assertEquals("uploaded", URL(System.getProperty("cos.api.server") + URL(url as String).path).readText())
        assertEquals("false,找不到待上传的文件", rt.run(
            "var m = upload.uri(uri.parse('${Uri.fromFile(File(file.parentFile, "none.txt"))}')).call(); [m.isSuccess(), m.errorMsg()].join()"))
    }

    @After
    fun tearDown() {
        server?.stop()
    }
}
