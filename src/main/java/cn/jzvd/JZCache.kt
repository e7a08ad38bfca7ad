/*
 * Lazily creates one shared HttpProxyCacheServer and routes URLs starting with "http" through it,
 * returning other URLs and m3u8, hls or dash URLs unchanged.
 */
package cn.jzvd

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

object JZCache {
    private var httpProxyCacheServer: HttpProxyCacheServer? = null

    private fun getProxy(context: Context): HttpProxyCacheServer {
        return httpProxyCacheServer ?: HttpProxyCacheServer(context).also { httpProxyCacheServer = it }
    }

    fun getProxyUrl(context: Context, url: String): String {
        return if (url.startsWith("http") &&
            url.substringBefore('#').substringBefore('?').split('.').lastOrNull() !in listOf("m3u8", "hls", "dash")
        ) getProxy(context).getProxyUrl(url) else url
    }
}
