/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServer of AndroidVideoCache
 * (com.danikula:videocache, not served by the Maven registry here). Instead of a local proxy that
 * caches while the player streams, a URL is downloaded into the cache directory in the background
 * the first time it is asked for, and the player gets the original URL until the whole file is
 * cached, then the cached file's URI. Only getProxyUrl is given.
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

    private val cacheDir = File(context.applicationContext.externalCacheDir ?: context.applicationContext.cacheDir, "video-cache")
    private val executor = Executors.newSingleThreadExecutor()
    private val downloading: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun getProxyUrl(url: String): String {
        val file = cacheFile(url)
        if (file.isFile) return Uri.fromFile(file).toString()
        if (downloading.add(url)) executor.execute { download(url, file) }
        return url
    }

    private fun cacheFile(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(cacheDir, name)
    }

    private fun download(url: String, file: File) {
        val partial = File(file.path + ".download")
        try {
            cacheDir.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                if (connection.responseCode !in 200..299) return
                connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
                // A file counts as cached only once it is complete
                partial.renameTo(file)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            partial.delete()
        } finally {
            downloading.remove(url)
        }
    }
}
