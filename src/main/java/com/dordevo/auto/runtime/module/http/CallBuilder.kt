/*
 * Collects a script's HTTP method, URL, optional body and headers through chainable setters. On
 * build() it assembles an OkHttp request stamped with the running script's uid and wraps the new
 * call as a JsCall for the script to run.
 */
package com.dordevo.auto.runtime.module.http

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.http.inter.CallBuilderAction
import com.eclipsesource.v8.V8Object
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

open class CallBuilder(
    melodyRuntime: MelodyRuntime,
    private val method: String,
    private val url: String
) : JsObject(melodyRuntime), CallBuilderAction {
    /**
     * Stays null unless body() is called, and a null body makes build() send no request body.
     */
    private var body: String? = null
    /**
     * Keyed by header name, so setting the same name twice keeps only the last value.
     */
    private var headers = mutableMapOf<String, String>()

    /**
     * Returns this builder's own V8 object so scripts can chain calls such as
     * body(...).header(...).build().
     */
    override fun body(body: String): V8Object {
        this.body = body
        return mV8Object
    }

    override fun build(): V8Object {
        val requestBuilder = Request.Builder()
            .url(url)

        for ((name, value) in headers) {
            requestBuilder.addHeader(name, value)
        }
        // Added after the script's headers with addHeader, so a script-set "ScriptId" header
        // appears alongside this one rather than being replaced.
        requestBuilder.addHeader("ScriptId", melodyRuntime.context.scriptInfo.uid)

        // Any body is sent as UTF-8 JSON text. OkHttp's method() rejects a null body for methods
        // that need one, such as POST, and rejects a body for GET or HEAD, so those combinations
        // throw here.
        requestBuilder.method(method, body?.toRequestBody("application/json;charset=UTF-8".toMediaType()))

        // 创建Call对象
        val call = melodyRuntime.getModule(HttpModule.KEY).okHttpClient
            .newCall(requestBuilder.build())

        // The client is read at build time, so setTimeout calls made afterwards do not affect this
        // call.
        return JsCall(melodyRuntime, call).mV8Object
    }

    override fun header(key: String, value: String): V8Object {
        this.headers[key] = value
        return mV8Object
    }

}
