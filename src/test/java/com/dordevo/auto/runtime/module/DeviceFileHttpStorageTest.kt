package com.dordevo.auto.runtime.module

import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.download.DownloaderTest
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.sun.net.httpserver.HttpServer
import mh.awesome.util.Extension
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

/**
 * The device, file, http, download and storage modules as a script uses them, in runtimes made as RuntimeManager makes them:
 * the Robolectric device's values, a file written and read back (a blank path refused), calls answered by a local server, a
 * download into the script's files (a path out of them refused), and storage that one run of the script keeps for its
 * next run.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceFileHttpStorageTest {

    @Test
    fun scriptUsesDeviceFileHttpAndStorage() {
        ScriptRuntimes.assumeV8()
        val manager = ScriptRuntimes.behindTheSignIn()
        // The device's media store, where the file and download modules keep a script's files by their paths, in the
        // public directories of external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        Robolectric.setupContentProvider(DownloaderTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/notes.txt") { ex ->
                ex.sendResponseHeaders(200, 10)
                ex.responseBody.use { it.write("downloaded".toByteArray()) }
            }
            createContext("/echo") { ex ->
                val out = "${ex.requestMethod} ${ex.requestBody.readBytes().decodeToString()}".toByteArray()
                ex.sendResponseHeaders(201, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
            start()
        }
        try {
            val first = ScriptRuntimes.create(manager, 1)
            assertEquals("${Build.BRAND},${Build.VERSION.SDK_INT},true,true,true,copied", first.run("""
                [device.brand(), device.versionCode(), device.width() > 0, device.setMusicVolume(50),
                 device.setClipboardContent('copied'), device.clipboardContent()].join()"""))

            assertEquals("line one,-1", first.run("""
                file.write('notes/a.txt').writeString('line one').close();
                var s = file.read('notes/a.txt'), text = String.fromCharCode.apply(null, s.readBytes(64).toArray());
                var end = s.readByte(); s.close(); [text, end].join()"""))
            val dir = File(Environment.getExternalStorageDirectory(),
                "${Environment.DIRECTORY_DOWNLOADS}/${RuntimeEnvironment.getApplication().packageName}/script/demo/notes")
            assertEquals("line one", File(dir, "a.txt").readText())

            // A download lands in the script's files, where file.read finds it; a path out of them is refused.
            val base = "http://127.0.0.1:${server.address.port}"
            assertEquals("true,downloaded,Invalid download path", first.run("""
                var got = download.url('$base/notes.txt').file().path('got/notes.txt').call();
                var s = file.read('got/notes.txt'), text = String.fromCharCode.apply(null, s.readBytes(64).toArray());
                s.close();
                [got.isSuccess(), text, download.url('$base/notes.txt').file().path('../../x.txt').call().errorMsg()].join()"""))

            val url = "$base/echo"
            assertEquals("201,true,POST {\"a\":1},{\"a\":1},-1", first.run("""
                var call = http.post('$url').body('{"a":1}').build();
                var r = call.execute();
                var failed = http.get('http://127.0.0.1:1/').build().execute();
                [r.code(), r.isSuccess(), r.body(), call.body(), failed.code()].join()"""))

            first.run("storage.putString('name', 'first run'); storage.putInt('count', 2)")
            ScriptRuntimes.pump { manager.destroy(1, ScriptResult.Success()).join() }
            val second = ScriptRuntimes.create(manager, 2)
            assertEquals("first run,2,count/name", second.run(
                "[storage.getString('name'), storage.getInt('count'), storage.keys().sort().join('/')].join()"))
            val blank = runCatching { second.run("file.read(' ')") }.exceptionOrNull()!!
            assertEquals("文件路径不允许为空", with(Extension) { blank.getOriginalCause() }.message)
        } finally {
            server.stop(0)
        }
    }
}
