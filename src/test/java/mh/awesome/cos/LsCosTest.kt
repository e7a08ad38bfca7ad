package mh.awesome.cos

import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import mh.awesome.cos.model.COSConfig
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.provider.CosSchemeProvider2
import mh.awesome.log.LsLog
import mh.awesome.util.MResult
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.CosStubServer

/** Job: a file uploaded through LsCos lands in the bucket, check confirms it, and fails once the file changes. */
@RunWith(RobolectricTestRunner::class)
class LsCosTest {
    private val storage = CosStubServer("records-1250000000", 0).apply { start() }

    @After
    fun tearDown() {
        storage.stop()
    }

    @Test
    fun uploadedFileLandsInTheBucketAndCheckFailsOnceItChanges() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        CosInitializer().create(app)
        System.setProperty("cos.api.server", storage.baseUrl())
        val expired = System.currentTimeMillis() / 1000 + 3600
        val config = COSConfig("ap-guangzhou", storage.bucket(), storage.baseUrl(), "app", emptyList(),
            storage.issueToken(expired), "id", "key", expired)
        val scheme = CosScheme(7, "records", "TencentCloud", config, null)
        val lsCos = LsCos.newInstance(OkHttpClient(), LsLog, cosSchemeProvider2 = object : CosSchemeProvider2 {
            override suspend fun fetchCosScheme() = scheme
        })
        val file = File(app.filesDir, "call.mp3").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val uri = Uri.fromFile(file)

        val uploaded = lsCos.upload(uri, "rec/call.mp3", mapOf("Content-Type" to "audio/mpeg"))
        assertEquals(MResult.Success("https://records-1250000000.cos.ap-guangzhou.myqcloud.com/app/rec/call.mp3"), uploaded)
        assertArrayEquals(file.readBytes(), storage.`object`("app/rec/call.mp3"))
        assertEquals(MResult.EmptySuccess, lsCos.check(uri, "rec/call.mp3", "audio/mpeg"))

        // Same length, other bytes: the crc64 tells them apart.
        file.writeBytes(ByteArray(20_000) { (it + 1).toByte() })
        assertEquals(5, lsCos.check(uri, "rec/call.mp3").codeOrNull())
    }
}
