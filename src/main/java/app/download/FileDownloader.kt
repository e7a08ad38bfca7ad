package app.download

import android.net.Uri
import android.os.Build
import androidx.core.net.toUri
import download.DownloadJob
import download.HostProgressLambda
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Transfers the body of one host's request into its target, from a given offset on, reporting
 * progress through [HostProgressLambda].
 */
class FileDownloader(val client: OkHttpClient) {

    companion object {
        /**
         * Where call listeners are invoked.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /** Guards [currentCall]. */
    val lock = Any()

    @Volatile
    var currentCall: Call? = null

    /**
     * Media requests on API 30 and later are written through their (pending) MediaStore row, any
     * other request to the file at its absolute path. The target is sized to the remote length up
     * front, so a partly written file already has its full length.
     */
    fun download(host: DownloadJob, offset: Long) {
        val request = host.request
        val uri = targetUri(host)
        val progress = HostProgressLambda(host, this, offset, uri)
        val httpRequest = Request.Builder().url(request.url).apply {
            request.headers.forEach { (name, value) -> header(name, value) }
            if (offset > 0) header("Range", "bytes=$offset-")
        }.build()
        val call = synchronized(lock) { client.newCall(httpRequest).also { currentCall = it } }
        call.execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Download failed, responseCode:${response.code}")
            }
            // A server that ignores the range sends the whole body again.
            var written = if (response.code == 206) offset else 0L
            val total = host.headers.contentLength.takeIf { it > 0 } ?: response.body!!.contentLength()
            val resolver = host.downloader.context.contentResolver
            resolver.openFileDescriptor(uri, "rw")!!.use { pfd ->
                FileOutputStream(pfd.fileDescriptor).channel.use { channel ->
                    if (written == 0L) {
                        channel.truncate(0)
                        if (total > 0) channel.write(ByteBuffer.wrap(ByteArray(1)), total - 1)
                    }
                    channel.position(written)
                    progress(0L, total)
                    val source = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    var count = source.read(buffer)
                    while (count != -1) {
                        channel.write(ByteBuffer.wrap(buffer, 0, count))
                        written += count
                        progress(written, total)
                        count = source.read(buffer)
                    }
                    if (total > 0 && written != total) {
                        throw IOException("Body length do not match, written:$written, total:$total")
                    }
                    // An unknown length ends with one report of the written length as the total.
                    if (total <= 0) progress(written, written)
                }
            }
        }
        synchronized(lock) { currentCall = null }
    }

    private fun targetUri(host: DownloadJob): Uri {
        val request = host.request
        if (request is MediaDownloadRequest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storage = host.downloader.storage
            val data = storage.find(request.fileType, request.path)
                ?: storage.insert(request.fileType, request.path, true)
            return data.contentUri
        }
        val file = File(request.absolutePath)
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (!file.exists()) file.createNewFile()
        return file.toUri()
    }
}
