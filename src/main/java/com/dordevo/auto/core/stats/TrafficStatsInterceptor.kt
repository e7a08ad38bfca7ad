/*
 * Strips the ScriptId header from a request before sending it. For requests that carried that
 * header, it also adds up the byte size of the URL, the request and response headers and the
 * declared body lengths. It reports that total under that id once the response arrives.
 */
package com.dordevo.auto.core.stats

import okhttp3.Interceptor
import okhttp3.Response

class TrafficStatsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val scriptId = request.header("ScriptId")
        if (scriptId != null) {
            //移除ScriptId
            val newRequest = request.newBuilder()
            newRequest.removeHeader("ScriptId")
            request = newRequest.build()
        }
        val response = chain.proceed(request)
        if (scriptId != null) {
            //计算流量
            var httpTotalBytes = request.url.toString().encodeToByteArray().size.toLong()
            httpTotalBytes+=request.headers.byteCount()
            // contentLength is -1 when the length is unknown, and coerceAtLeast turns that into 0,
            // so bodies of unknown length add nothing to the total.
            httpTotalBytes+=request.body?.contentLength()?.coerceAtLeast(0L) ?:0
            httpTotalBytes+=response.headers.byteCount()
            httpTotalBytes+=response.body?.contentLength()?.coerceAtLeast(0L) ?:0
            ScriptTrafficStats.httpTrafficStats(scriptId,httpTotalBytes)
        }
        return response
    }
}
