package app.download

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.download.model.FileType
import checksum.Crc64
import com.dordevo.auto.util.LsLog
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Job: a download cut half-way resumes from the download cache and lands in the media store under its type. */
@RunWith(RobolectricTestRunner::class)
class DownloaderTest {
    /**
     * The device's media store as its provider keeps it: a row per file, whose path is external storage, the
     * relative path and the display name (Robolectric's fake gives each file a random name instead).
     */
    class MediaProvider : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT," +
                " is_pending INTEGER DEFAULT 0, owner_package_name TEXT, _data TEXT)")
        }
        override fun onCreate() = true
        private fun id(uri: Uri) = uri.lastPathSegment?.toLongOrNull()
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            if (id(uri) != null) db.query("files", projection, "_id = ?", arrayOf("${id(uri)}"), null, null, sort)
            else db.query("files", projection, selection, args, null, null, sort)
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val row = ContentValues(values)
            val path = "${row.getAsString("relative_path")}/${row.getAsString("_display_name")}"
            row.put("_data", File(Environment.getExternalStorageDirectory(), path).path)
            return ContentUris.withAppendedId(uri, db.insert("files", null, row))
        }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
            db.update("files", values, "_id = ?", arrayOf("${id(uri)}"))
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) })
            file.parentFile!!.mkdirs()
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun cutDownloadResumesAndLandsInTheMediaStoreAsAnImage() {
        val app = RuntimeEnvironment.getApplication()
        // As on a device, the public directories lie in external storage, where the media store keeps its files.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val body = ByteArray(300_000) { (it * 31 % 251).toByte() }
        val crc64 = Crc64().apply { update(body, 0, body.size) }.value.toULong().toString()
        val ranges = CopyOnWriteArrayList<String>()
        val wholeAnswers = AtomicInteger()
        // A file server that answers ranges and cuts the first whole-file answer half-way.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/pic.jpg") { ex ->
            val range = ex.requestHeaders.getFirst("Range")?.also { ranges.add(it) }
            val from = range?.substringAfter("=")?.substringBefore("-")?.toInt() ?: 0
            val to = range?.substringAfter("-")?.toIntOrNull() ?: (body.size - 1)
            ex.responseHeaders.set("ETag", "\"v1\"")
            ex.responseHeaders.set("x-cos-hash-crc64ecma", crc64)
            if (range != null) ex.responseHeaders.set("Content-Range", "bytes $from-$to/${body.size}")
            ex.sendResponseHeaders(if (range != null) 206 else 200, (to - from + 1).toLong())
            val cut = range == null && wholeAnswers.getAndIncrement() == 0
            runCatching {
                ex.responseBody.write(body, from, if (cut) (to - from + 1) / 2 else to - from + 1)
                ex.responseBody.flush()
                ex.close()
            }
        }
        server.start()
        try {
            val downloader = Downloader(app, OkHttpClient(), Config(LsLog))
            val url = "http://127.0.0.1:${server.address.port}/pic.jpg"
            val finished = CompletableFuture<DownloadFinished>()
            downloader.newCall(MediaDownloadRequest(url, FileType.IMAGE, "shots/pic.jpg"), emptySet())
                .enqueue(object : ProgressSink {
                    override fun onState(state: OrderedKey) {
                        if (state is DownloadFinished) finished.complete(state)
                    }
                })
            val state = finished.get(60, TimeUnit.SECONDS)
            assertTrue(state.toString(), state is Success)
            // After the cut, the engine asked for the rest only.
            assertTrue(ranges.toString(), ranges.any { it.matches(Regex("bytes=[1-9][0-9]*-")) })
            val uri = (state as Success).data.uri
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), uri.toString().substringBeforeLast("/"))
            assertArrayEquals(body, app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        } finally {
            server.stop(0)
        }
    }
}
