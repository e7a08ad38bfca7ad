/*
 * Builds object URLs from the subclass's scheme config and probes them through
 * lsCos.cosHttpClient, turning each HttpResult variant into an MResult. getHeaders, exists and
 * exists2 all start from getFullUrl, which joins read domain, prefix and path with compose.
 * Subclasses must supply scheme and the CosClient methods not defined here.
 */
package mh.awesome.cos.client

import android.text.TextUtils

import okhttp3.Headers

import mh.awesome.cos.LsCos
import mh.awesome.cos.model.CosScheme
import mh.awesome.util.HttpResult
import mh.awesome.util.MResult

abstract class AbstractCosClient(val lsCos: LsCos) : CosClient {
    /**
     * Skips empty segments and strips leading slashes from each one. Every segment but the last
     * gets one trailing slash, and the last loses its trailing slashes, e.g. ("a.com/", "/pre",
     * "x.png") gives "a.com/pre/x.png".
     */
    fun compose(vararg paths: String): String {
        val sBuilder = StringBuilder()
        paths.forEachIndexed { index, it ->
            if (TextUtils.isEmpty(it)) {
                return@forEachIndexed
            }
            var path = it
            while (path.startsWith("/")) {
                path = path.substring(1)
            }
            // A segment made only of slashes is empty at this point and is dropped.
            if (TextUtils.isEmpty(path)) {
                return@forEachIndexed
            }
            // The index is compared against the raw array, so if the final segment is empty the
            // previous one keeps its slash: ("a", "") yields "a/".
            if (index == paths.size - 1) { // 最后一个path
                while (path.endsWith("/")) {
                    path = path.substring(0, path.length - 1)
                }
            } else {
                if (!path.endsWith("/")) {
                    path = "$path/"
                }
            }
            sBuilder.append(path)
        }
        return sBuilder.toString()
    }

    fun getFullUrl(cosPath: String): String {
        return compose(scheme.config.readDomain, scheme.config.prefix, cosPath)
    }

    /**
     * Headers are returned only for a successful response. Other statuses keep the code and
     * message, and HttpFailure keeps only the error text.
     */
    suspend fun getHeaders(cosPath: String): MResult<Headers> {
        val fullUrl = getFullUrl(cosPath)
        return when (val r = lsCos.cosHttpClient.callLite { it.exists(fullUrl) }) {
            is HttpResult.HttpSuccess -> {
                if (r.entity.isSuccessful) {
                    MResult.Success(r.entity.headers())
                } else {
                    MResult.Failure(r.entity.code(), r.entity.message())
                }
            }
            is HttpResult.HttpFailure -> MResult.Failure(message = r.errorMsg)
            is HttpResult.HttpException -> MResult.Failure(r.code, r.errorMsg)
        }
    }

    abstract val scheme: CosScheme

    @Deprecated("use exists2")
    override suspend fun exists(cosPath: String): MResult<String> {
        val xUrl = getFullUrl(cosPath)
        val r = lsCos.cosHttpClient.callLite { it.exists(xUrl) }
        // Transport failures and exceptions both report code -1 here.
        val rr = when (r) {
            is HttpResult.HttpSuccess -> {
                if (r.entity.code() in 200..299) {
                    // 资源已存在
                    MResult.Success(xUrl)
                } else {
                    MResult.Failure(r.entity.code(), "资源不存在, code:${r.entity.code()}")
                }
            }
            is HttpResult.HttpFailure -> MResult.Failure(-1, r.errorMsg)
            is HttpResult.HttpException -> MResult.Failure(-1, r.errorMsg)
        }
        // The fixed fallback text is logged when messageOrNull returns null.
        lsCos.logger?.v(LsCos.TAG, "检查完成->${rr.messageOrNull() ?: "已存在"}")
        return rr
    }

    override suspend fun exists2(cosPath: String, contentType: String): MResult<Boolean> {
        val fullUrl = getFullUrl(cosPath)
        val r = lsCos.cosHttpClient.callLite { it.exists(fullUrl) }
        return when (r) {
            is HttpResult.HttpSuccess -> {
                // Requires a 2xx status; "DoNotCheck" skips the header test, otherwise
                // Content-Type must equal contentType exactly.
                val ok = r.entity.code() in 200..299 && (contentType == "DoNotCheck" || r.entity.headers()["Content-Type"] == contentType)
                MResult.Success(ok)
            }
            is HttpResult.HttpFailure -> MResult.Failure(message = r.errorMsg)
            is HttpResult.HttpException -> MResult.Failure(message = r.errorMsg)
        }
    }
}
