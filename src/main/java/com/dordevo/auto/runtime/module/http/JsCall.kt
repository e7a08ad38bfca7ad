/*
 * Wraps one OkHttp Call for the JS runtime, exposing its request method, headers, body and query
 * parameters. The call can run blocking through subSync via execute, or in the background through
 * subAsync via enqueue with a JS callback. Both paths go through actualCall, which suspends until
 * OkHttp's asynchronous callback supplies a JsResponse. While the request is in flight, the call
 * sits in HttpModule's callSet. Network errors and exceptions thrown while enqueueing come back as
 * JsResponse values, not as thrown errors.
 */
package com.dordevo.auto.runtime.module.http

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.Js
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.http.inter.CallAction
import com.dordevo.auto.runtime.module.http.inter.CallProperty
import com.dordevo.auto.runtime.subAsync
import com.dordevo.auto.runtime.subSync
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class JsCall(
    melodyRuntime: MelodyRuntime,
    val call: Call,
): JsObject(melodyRuntime), CallAction, CallProperty{
    override fun body(): String {
        // Copies the request body into an okio Buffer and decodes it as UTF-8; a request without a
        // body yields "".
        return call.request().body?.let { Buffer().apply { it.writeTo(this) }.readUtf8() } ?: ""
    }

    override fun cancel() {
        call.cancel()
    }

    override fun enqueue(responseCallback: V8Function?) {
        // twin gives a separate handle to the same function that stays valid after the caller's
        // argument is released; it is released in finally.
        val callback = responseCallback?.twin()
        melodyRuntime.subAsync {
            val result: Js = actualCall()
            val args = melodyRuntime.runtime.arrayOf(result.mV8Object)
            try {
                callback?.call(null, args)
            } finally {
                args.release()
                callback?.release()
            }
        }
    }

    override fun headers(): Map<String, String> {
        // Repeated header names collapse to the last value, because associate overwrites earlier
        // keys.
        return call.request().headers.associate { it.first to it.second }
    }

    override fun params(): Map<String, String> {
        val url = call.request().url.toString()
        val queryIndex = url.indexOf("?")
        // No query string means no parameters
        if (queryIndex < 0) return emptyMap()
        val queryString = url.substring(queryIndex + 1)
        // Works on the raw URL, so values stay percent-encoded and a repeated key keeps its last
        // value; "a=1&b&c=x=y" gives a→"1", b→"", c→"x=y".
        val params = queryString.split("&").associate {
            val parts = it.split("=", limit = 2)
            parts[0] to parts.getOrElse(1) { "" }
        }
        return params
    }

    override fun isCanceled(): Boolean {
        return call.isCanceled()
    }

    override fun method(): String {
        return call.request().method
    }

    override fun isExecuted(): Boolean {
        return call.isExecuted()
    }

    override fun execute(): V8Object {
        return melodyRuntime.subSync {
            // subSync waits for actualCall to finish and hands back the response's V8 object.
            actualCall().mV8Object
        }
    }

    private suspend fun actualCall() = suspendCancellableCoroutine<JsResponse> { impl ->
        impl.invokeOnCancellation {
            call.cancel()
        }
        try {
            val httpModule = melodyRuntime.getModule(HttpModule.KEY)
            // Registered before enqueue so HttpModule's callSet holds the call until either
            // callback removes it.
            httpModule.callSet.add(call)
            val apiRequest = call
            val callback = object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    httpModule.callSet.remove(call)
                    runCatching {
                        // runCatching keeps an exception from resume from escaping onto OkHttp's
                        // dispatcher thread.
                        impl.resume(JsResponse.failure(httpModule.melodyRuntime, e.message ?: "网络请求发送失败"))
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    httpModule.callSet.remove(call)
                    runCatching {
                        impl.resume(JsResponse.success(httpModule.melodyRuntime, response))
                    }
                }
            }
            apiRequest.enqueue(callback)
        } catch (e: Exception) {
            // Catches errors raised before or during enqueue, such as OkHttp's error for a Call
            // that was already executed; the JsResponse then carries no response, only the
            // message.
            impl.resume(JsResponse(melodyRuntime, null, e.message ?: "网络请求发送失败"))
        }
    }
}
