/*
 * Exposes HTTP requests to the JS runtime: each verb method passes a method and URL to CallBuilder
 * and returns that builder's mV8Object. Requests run on a client copied from the shared base
 * client, with its own Dispatcher, a traffic-stats network interceptor and body-level logging.
 * setTimeout swaps in a copy with new timeouts, while JsCall adds in-flight calls to callSet and
 * removes them when they finish. close cancels the dispatcher's calls, shuts down its executor and
 * empties callSet.
 */
package com.dordevo.auto.runtime.module.http

import com.dordevo.auto.core.stats.TrafficStatsInterceptor
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.http.inter.HttpModuleAction
import com.dordevo.auto.util.LsLog
import com.eclipsesource.v8.V8Object
import okhttp3.Call
import okhttp3.Dispatcher
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class HttpModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), HttpModuleAction {
    /**
     * A dedicated Dispatcher lets close cancel and stop only this module's calls and leave the
     * base client's calls running.
     */
    var okHttpClient = MelodyHttpClient.instance.baseOkHttpClient
        .newBuilder()
        .dispatcher(Dispatcher())
        .addNetworkInterceptor(TrafficStatsInterceptor())
        .addInterceptor(HttpLoggingInterceptor { message ->
            LsLog.d("MelodyHttp", message)
        }.apply {
            // BODY level writes full request and response headers and bodies to LsLog.
            level = HttpLoggingInterceptor.Level.BODY
        })
        .build()

    /**
     * A concurrent set, because entries are removed from OkHttp callback threads while other
     * threads add them.
     */
    val callSet: MutableSet<Call> = ConcurrentHashMap.newKeySet()

    override fun setTimeout(callTimeout: Long, connectTimeout: Long, readTimeout: Long) {
        // Building from the current client keeps the same dispatcher and interceptors, so close
        // still reaches earlier calls; values are milliseconds, and 0 means no timeout in OkHttp.
        okHttpClient = okHttpClient.newBuilder()
            .callTimeout(callTimeout, TimeUnit.MILLISECONDS)
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun get(url: String): V8Object {
        return CallBuilder(melodyRuntime, "GET", url).mV8Object
    }

    override fun head(url: String): V8Object {
        return CallBuilder(melodyRuntime, "HEAD", url).mV8Object
    }

    override fun post(url: String): V8Object {
        return CallBuilder(melodyRuntime, "POST", url).mV8Object
    }

    override fun method(method: String, url: String): V8Object {
        return CallBuilder(melodyRuntime, method, url).mV8Object
    }

    override fun close() {
        // Cancelling first makes queued and running calls fail; shutting the executor down
        // afterwards stops it from starting new work.
        okHttpClient.dispatcher.cancelAll()
        okHttpClient.dispatcher.executorService.shutdown()
        callSet.clear()
    }

    companion object KEY : Key<HttpModule>("http")

}
