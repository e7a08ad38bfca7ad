package mh.awesome.upgrade.net.lite

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

/**
 * One HTTP exchange over an opened, not yet connected, connection. Each exec connects, reads the
 * whole body and disconnects; a status outside 2xx or an I/O error gives a failed Result.
 * processCallback hears (bytes read, total bytes; -1 when the server sends no length).
 */
class Request(
    private val connection: HttpURLConnection,
    private val processCallback: ((currentSize: Long, totalSize: Long) -> Unit)?
) {

    private fun <T> exec(read: (HttpURLConnection) -> T): Result<T> = runCatching {
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code ${connection.responseMessage.orEmpty()}")
            read(connection)
        } finally {
            connection.disconnect()
        }
    }

    fun execForString(): Result<String> = exec { it.inputStream.use { input -> input.readBytes().decodeToString() } }

    /**
     * Writes the body to file, replacing what it held.
     */
    fun execForFile(file: File): Result<File> = exec { conn ->
        val total = conn.contentLengthLong
        var done = 0L
        conn.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    done += read
                    processCallback?.invoke(done, total)
                }
            }
        }
        file
    }
}
