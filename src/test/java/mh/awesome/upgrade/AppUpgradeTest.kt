/*
 * Runs AppUpgrade against a local JDK HttpServer that serves a version list and a 50,000-byte
 * package. One test checks which newer versions are offered and that an unreachable beta list
 * fails. The other downloads the package and checks that it is kept only when its MD5 matches. The
 * server starts on a free port before each test, and AppUpgrade.init points at its version.json
 * and at a beta file the server does not serve.
 */
package mh.awesome.upgrade

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    /**
     * Bytes 0 to 250 repeating; the list served below carries their real MD5.
     */
    private val apk = ByteArray(50_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private lateinit var base: String

    private fun info(md5: String) = AppUpgradeInfo(
        "com.example.dialer", "Dialer", 5, "1.5", "49 KB", 0L, "title", "detail", "$base/dialer.apk", md5
    )

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is read back into base.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        base = "http://localhost:${server.address.port}"
        server.createContext("/version.json") { exchange ->
            val listInfo = AppListInfo(7, "7.0", "title", "detail", listOf(
                AppUpgradeInfoBundle("com.example.dialer", 3, listOf(info(Encoder.md5(apk.inputStream())!!)))
            ))
            // The list is serialized with the same GsonUtil instance the library uses, so its
            // field names match what AppUpgrade parses.
            val body = GsonUtil.gson.toJson(listInfo).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/dialer.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { it.write(apk) }
        }
        server.start()
        // No context is registered for missing.json, so HttpServer answers 404 for it.
        AppUpgrade.init(RuntimeEnvironment.getApplication(), "$base/version.json", "$base/missing.json")
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun offersTheServersNewerVersionOfAnAppNotInstalled() = runBlocking {
        val (listInfo, upgrades) = AppUpgrade.instance.getUpgradableAppVersionInfo(false, AppUpgrade.STRATEGY_COMPAT, null).getOrThrow()
        assertEquals(7L, listInfo.versionCode)
        // Only version 5 is offered, because com.example.dialer is not installed on the test
        // device.
        assertEquals(listOf(5L), upgrades.map { it.versionCode })
        assertTrue(upgrades.single().isForceUpgrade)
        // The beta list can't be had, so asking for it fails instead of answering.
        assertTrue(AppUpgrade.instance.getNewestUsableVersion(true).isFailure)
    }

    @Test
    fun downloadsAPackageAndKeepsItOnlyWhenItsMd5Matches() {
        var last = 0L to 0L
        val good = info(Encoder.md5(apk.inputStream())!!)
        // The progress callback keeps only its last call, which must report every byte done out of
        // the total.
        val file = AppUpgrade.instance.downloadInternalLocked(good) { done, total -> last = done to total }.getOrThrow()
        assertArrayEquals(apk, file.readBytes())
        assertEquals(apk.size.toLong() to apk.size.toLong(), last)

        // The good file is removed first, so the exists check below sees only what the bad
        // download left.
        file.delete()
        val bad = info("0123456789abcdef0123456789abcdef")
        // This MD5 cannot match the served bytes, so the download fails and its file is not kept.
        assertTrue(AppUpgrade.instance.downloadInternalLocked(bad) { _, _ -> }.isFailure)
        assertFalse(bad.apkFile().exists())
    }
}
