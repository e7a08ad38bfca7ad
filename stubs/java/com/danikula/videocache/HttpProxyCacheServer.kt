/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, com.danikula:videocache,
 * which no registry here serves). Instead of a local streaming proxy it keeps a file cache in
 * cacheDir/video-cache named by the url's md5 (as the library does): a fully cached url is handed out as
 * its file, any other url is handed out as is while a background download fills the cache for next time.
 */
package com.danikula.videocache

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.Executors

class HttpProxyCacheServer(context: Context) {

    private val cacheDir = File(context.applicationContext.cacheDir, "video-cache")
    private val downloading = Collections.synchronizedSet(mutableSetOf<String>())
    private val executor = Executors.newSingleThreadExecutor()

    fun getProxyUrl(url: String): String {
        val cached = cacheFile(url)
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis())
            return Uri.fromFile(cached).toString()
        }
        if (downloading.add(url)) {
            executor.execute {
                try {
                    download(url, cached)
                } catch (_: Exception) {
                    // The url keeps playing from the network; a later call tries again.
                } finally {
                    downloading.remove(url)
                }
            }
        }
        return url
    }

    private fun download(url: String, target: File) {
        cacheDir.mkdirs()
        val part = File(target.path + ".download")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            if (!part.renameTo(target)) part.delete()
        } finally {
            connection.disconnect()
            part.delete()
        }
    }

    private fun cacheFile(url: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val extension = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")
            ?.takeIf { it.isNotEmpty() && it.length <= 4 }
        return File(cacheDir, if (extension != null) "$md5.$extension" else md5)
    }
}
