/*
 * Caches replies to POST requests that carry the CachePostRequest header, in an LRU map keyed by
 * URL, header pairs and request body text. On a hit, the stored response is replayed with a fresh
 * copy of its body. On a miss or expiry, the request goes out without that header, and a
 * successful reply is stored with an elapsed-realtime stamp. All other requests pass straight
 * through.
 */
package com.dordevo.auto.data.net

import android.os.SystemClock
import androidx.collection.LruCache
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.isExpiredElapsedRealtime
import mh.awesome.util.ReflectUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.ByteString

class CachePostRequestInterceptor(maxSize: Int) : Interceptor {
    companion object {
        const val CACHE_POST_REQUEST_HEADER = "CachePostRequest"
    }

    /**
     * maxSize counts entries, because sizeOf is not overridden; each stored Response holds its
     * body as an in-memory byte copy.
     */
    private val caches = LruCache<String, Response>(maxSize)

    /**
     * The lock also covers the network call, so requests through this interceptor run one at a
     * time.
     */
    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        val eAge = chain.request()
        var resp: Response? = null
        if (eAge.method == "POST") {
            val age = eAge.header(CACHE_POST_REQUEST_HEADER)
            if (age != null) {
                // A non-numeric value skips caching, and the request is sent with the header still
                // attached.
                val maxAge = age.toLongOrNull()
                if (maxAge == null) {
                    resp = chain.proceed(eAge)
                } else {
                    //唯一key, 拼接请求url,请求头,请求体; 适用于大部分情况
                    val key = try {
                        // Reads OkHttp internals by reflection; if the header field is missing,
                        // the !! throws and the catch below turns caching off for this request,
                        // while a body without the byte-string field adds the text null to the
                        // key.
                        eAge.url.toString() + (ReflectUtils.findField(eAge.headers::class.java, "namesAndValues")?.get(eAge.headers) as Array<String>?)!!.joinToString() + eAge.body?.let {
                            (ReflectUtils.findField(it::class.java, "\$this_toRequestBody")?.get(it) as ByteString?)?.string(Charsets.UTF_8)
                        }
                    } catch (e:Exception){
                        e.stackTraceToString().let { LsLog.e(it) }
                        null
                    }
                    if (key == null){
                        resp = chain.proceed(eAge)
                    }else{
                        var cache = caches.get(key)
                        // This interceptor writes the stamp when it stores a reply; an entry
                        // without one cannot be aged, so it is dropped.
                        val timeMillis = cache?.headers?.get("CachedElapsedRealtime")?.toLongOrNull()
                        if (cache != null && timeMillis == null) {
                            caches.remove(key)
                            cache = null
                        }
                        cache?.let {
                            // A non-null configured age wins over the header value: with header
                            // 300000 and config 60000, the entry is checked against 60000.
                            if (timeMillis?.isExpiredElapsedRealtime(MelodyClient.Config.scriptInfoCacheMaxAge ?: maxAge) == true) {
                                caches.remove(key)
                                cache = null
                            }
                        }
                        if (cache != null) {
                            // bytes() consumes the stored body, so the entry is stored again with
                            // a new copy before a second copy is handed back.
                            val body = cache!!.body?.bytes()
                            cache!!.newBuilder().apply { this.body(body?.toResponseBody(null)) }.build().let {
                                caches.put(key, it)
                            }
                            resp = cache!!.newBuilder().apply {
                                this.body(body?.toResponseBody(null))
                            }.build()
                        } else {
                            //没缓存或缓存过期, 请求网络
                            eAge.newBuilder().apply {
                                removeHeader(CACHE_POST_REQUEST_HEADER)
                            }.build().let {
                                chain.proceed(it)
                            }.apply {
                                val body = this.body?.bytes()
                                // Failed replies are returned to the caller but never cached.
                                if (this.isSuccessful) {
                                    this.newBuilder().apply {
                                        this.header("CachedElapsedRealtime", SystemClock.elapsedRealtime().toString())
                                        this.body(body?.toResponseBody(null))
                                    }.build().let {
                                        caches.put(key, it)
                                    }
                                    //重置body后再构造返回值
                                }
                                // The body was already read above, so the caller gets a rebuilt
                                // one.
                                resp = this.newBuilder().apply { this.body(body?.toResponseBody(null)) }.build()
                            }
                        }
                    }
                }
            }

        }
        // Reached for non-POST requests and for POSTs without the header.
        if (resp == null) resp = chain.proceed(eAge)
        return resp
    }
}
