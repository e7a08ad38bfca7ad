/*
 * Wraps either an OkHttp response or a failure message as a script-visible response object. The
 * factories pick the case: success keeps the response with an empty message, and failure keeps
 * only the message. Each accessor falls back to a failure value when no response is present.
 */
package com.dordevo.auto.runtime.module.http

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.http.inter.ResponseProperty
import com.eclipsesource.v8.V8Object
import okhttp3.Response
import java.io.IOException

class JsResponse(melodyRuntime: MelodyRuntime, private val okHttpResponse: Response?, private val errorMsg: String): JsObject(melodyRuntime), ResponseProperty{

    companion object {
        fun success(melodyRuntime: MelodyRuntime, response: Response) : JsResponse {
            return JsResponse(melodyRuntime, response, "")
        }

        fun failure(melodyRuntime: MelodyRuntime, message: String) : JsResponse {
            return JsResponse(melodyRuntime, null, message)
        }

    }

    @Throws(IOException::class)
    override fun body(): String? {
        // string() reads the whole body and closes it, so a second call on the same response
        // throws in OkHttp. Failures return null.
        return okHttpResponse?.body?.string()
    }

    override fun code(): Int {
        // -1 marks a request that never got a response, which also keeps isSuccess() false.
        return okHttpResponse?.code ?: -1
    }

    override fun headers(): V8Object {
        // A new V8 object is built on each call.
        val headers = V8Object(runtime)
        if (okHttpResponse != null) {
            val httpHeaders = okHttpResponse.headers
            if (httpHeaders != null) {
                for (header in httpHeaders) {
                    headers.add(header.first, header.second)
                }
            }
        }
        return headers
    }

    override fun isSuccess(): Boolean {
        val code = code()
        // Only 2xx counts, so 204 is a success while 304 or a -1 failure is not.
        return 200 <= code && code < 300
    }

    override fun errMsg(): String {
        // When a response exists, its status message is returned even if empty, so the stored
        // errorMsg is used only for failures.
        return okHttpResponse?.message ?: errorMsg
    }
}
