/*
 * Implements CosClient by handing each storage call to a supplier-specific client built from a
 * CosScheme, which one of two providers fetches. getCosClient caches that client in _cosClient and
 * builds a new one only when its credentials are within 10 seconds of expiry. A failed fetch
 * leaves the cache null, and the public methods then return CosClientIsNull or false. withLog
 * times and logs each delegated call, and sample throttles progress callbacks. getFullUrl and
 * getScheme only read the cache, so they return CosClientIsNull until a suspend call such as
 * warmUp has fetched a client.
 */
package mh.awesome.cos

import android.net.Uri

import androidx.core.net.toFile

import okhttp3.OkHttpClient

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mh.awesome.cos.client.AbstractCosClient
import mh.awesome.cos.client.CosClient
import mh.awesome.cos.client.QCloudClient
import mh.awesome.cos.http.CosHttpClient
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.provider.CosSchemeProvider
import mh.awesome.cos.provider.CosSchemeProvider2
import mh.awesome.cos.util.ByteUnit
import mh.awesome.log.ILogPrinter
import mh.awesome.util.MResult
import mh.awesome.util.MResult.Companion.Failure
import mh.awesome.util.MResult.Success

class LsCos private constructor(
    client: OkHttpClient,
    internal val logger: ILogPrinter? = null,
    internal val cosSchemeProvider: CosSchemeProvider? = null,
    internal val cosSchemeProvider2: CosSchemeProvider2? = null,
) : CosClient {

    companion object {
        const val DO_NOT_CHECK = "DoNotCheck"

        val TAG = LsCos::class.simpleName!!

        /**
         * One shared Failure instance, returned by every method that finds no client available.
         */
        val CosClientIsNull = Failure("CosClient is null")

        fun newInstance(
            client: OkHttpClient,
            logger: ILogPrinter? = null,
            cosSchemeProvider: CosSchemeProvider? = null,
            cosSchemeProvider2: CosSchemeProvider2? = null
        ) = LsCos(client, logger, cosSchemeProvider, cosSchemeProvider2)
    }

    init {
        // At least one provider is required; when both are given, cosSchemeProvider2 is the one
        // used (see the branch in getCosClient).
        require(!(cosSchemeProvider == null && cosSchemeProvider2 == null)) {
            "cosSchemeProvider must be not null"
        }
    }

    private var _cosClient: AbstractCosClient? = null

    private suspend fun getCosClient(): AbstractCosClient? {
        // Only the "TencentCloud" supplier maps to a client; a null scheme or any other supplier
        // throws, and the catch below turns that into a null result.
        fun foo(scheme: CosScheme?): AbstractCosClient {
            if (scheme == null) throw RuntimeException("Fetch CosScheme failure")
            return when(scheme.supplier) {
                "TencentCloud" -> QCloudClient(this, scheme)
                else -> throw RuntimeException("Unsupported cos supplier: ${scheme.supplier}")
            }
        }

        var cosClient = _cosClient
        // Reuse the cached client while its credentials stay valid for more than 10 seconds
        if (cosClient != null && cosClient.scheme.config.expired - 10 > System.currentTimeMillis() / 1000) {
            return cosClient
        }
        try {
            // The expiry check compares expired with epoch seconds, e.g. expired 1000 and now 995
            // gives 990 > 995, false, so a new scheme is fetched.
            cosClient = if (cosSchemeProvider2 != null) {
                val cosScheme = cosSchemeProvider2.fetchCosScheme()
                foo(cosScheme)
            } else {
                // Only the id of the first writing scheme digest is used; a null result or empty
                // list throws and ends in the catch.
                val writeScheme = cosSchemeProvider!!.fetchCosSchemeDigests()
                    ?.writingSchemeDigests
                    ?.getOrNull(0)
                    ?: throw RuntimeException("Fetch CosSchemeDigests failure")
                val cosScheme = cosSchemeProvider.fetchCosScheme(writeScheme.id)
                foo(cosScheme)
            }
            logger?.v(TAG, "Fetch CosClient successful->${cosClient!!.scheme}")
        } catch (e: Exception) {
            logger?.w(TAG, "Fetch CosClient failure->${e.message}")
            // Any failure clears the cached client, so the next call tries to fetch again instead
            // of reusing a stale one.
            cosClient = null
        }
        _cosClient = cosClient
        return cosClient
    }

    internal val cosHttpClient = CosHttpClient(client, logger)

    /**
     * Inline, so the action may call suspend functions. If the action throws, nothing is logged
     * and the exception propagates.
     */
    private inline fun <R> withLog(logHead: String, action: () -> R): R {
        val millis = System.currentTimeMillis()
        val result = action()
        logger?.v(TAG, "$logHead\nresult: $result\nspent: ${System.currentTimeMillis() - millis}ms\nEND")
        return result
    }

    /**
     * Each wrapper keeps its own lastCallbackTime. The first call always passes because the time
     * starts at 0. With a period of 500, calls at 0ms, 200ms and 600ms forward only the first and
     * the last, while cur == total is always forwarded. Each forwarded call runs in its own
     * GlobalScope coroutine, so callbacks run asynchronously and their order is not fixed.
     */
    private fun sample(
        action: (cur: Long, total: Long) -> Unit,
        period: Long = 500
    ): (cur: Long, total: Long) -> Unit {
        var lastCallbackTime = 0L
        return { cur, total ->
            if (cur == total || System.currentTimeMillis() - lastCallbackTime > period) {
                lastCallbackTime = System.currentTimeMillis()
                GlobalScope.launch { action(cur, total) }
            }
        }
    }

    override suspend fun check(uri: Uri, cosPath: String, expectContentType: String): MResult<Unit> {
        return withLog("Check ----->\nuri: $uri\ncosPath: $cosPath\nexpectContentType: $expectContentType") {
            getCosClient()?.check(uri, cosPath, expectContentType) ?: CosClientIsNull
        }
    }

    override suspend fun delete(cosPath: String): Boolean {
        return withLog("Delete ----->\ncosPath: $cosPath") {
            getCosClient()?.delete(cosPath) ?: false
        }
    }

    @Deprecated("use exists2")
    override suspend fun exists(cosPath: String): MResult<String> {
        logger?.v(TAG, "Checking request, $cosPath")
        return getCosClient()?.exists(cosPath) ?: CosClientIsNull
    }

    override suspend fun exists2(cosPath: String, contentType: String): MResult<Boolean> {
        return withLog("Exists ----->\ncosPath: $cosPath\nexpectContentType: $contentType") {
            getCosClient()?.exists2(cosPath, contentType) ?: CosClientIsNull
        }
    }

    /**
     * Uses the cached client without checking expiry or fetching one.
     */
    fun getFullUrl(cosPath: String): MResult<String> {
        return _cosClient?.getFullUrl(cosPath)?.let { Success(it) } ?: CosClientIsNull
    }

    @Deprecated("")
    suspend fun upload(
        filePath: String,
        cosPath: String,
        progressListener: ((cur: Long, total: Long) -> Unit)? = null
    ) = upload(Uri.fromFile(File(filePath)), cosPath, emptyMap(), progressListener?.let { sample(it) })

    /**
     * Fetches and caches a client ahead of time; returns false when the fetch fails.
     */
    suspend fun warmUp(): Boolean {
        return getCosClient() != null
    }

    suspend fun upload(
        filePath: String,
        cosPath: String,
        headers: Map<String, String> = emptyMap(),
        progressListener: ((cur: Long, total: Long) -> Unit)? = null
    ) = upload(Uri.fromFile(File(filePath)), cosPath, headers, progressListener?.let { sample(it) })

    override suspend fun upload(
        uri: Uri,
        cosPath: String,
        headers: Map<String, String>,
        progressListener: ((cur: Long, total: Long) -> Unit)?
    ): MResult<String> {
        // Size is only known for file URIs, since toFile throws for other schemes and runCatching
        // turns that into "Unknown".
        val filesize = kotlin.runCatching { uri.toFile() }.getOrNull()?.let {
            ByteUnit.Unspecified.format(it.length()) ?: "Unknown"
        } ?: "Unknown"
        return withLog("Upload ----->\nuri: $uri\nsize: $filesize\ncosPath: $cosPath\nheaders: $headers") {
            getCosClient()?.upload(uri, cosPath, headers, progressListener?.let { sample(it) }) ?: CosClientIsNull
        }
    }

    @Deprecated("用getScheme()")
    val cosScheme: CosScheme?
        get() = _cosClient?.scheme

    /**
     * Like getFullUrl, this returns the cached scheme even if its credentials have expired.
     */
    fun getScheme(): MResult<CosScheme> = _cosClient?.scheme?.let { Success(it) } ?: CosClientIsNull

    override suspend fun update(): MResult<Unit> {
        TODO("Not yet implemented")
    }
}
