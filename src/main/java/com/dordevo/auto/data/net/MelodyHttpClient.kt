/*
 * Wraps the SDK's REST API in one OkHttp and Retrofit stack. Each request gets token and deviceId
 * headers, passes a POST cache and header-level logging, and is checked against a pinned key for
 * the API host. Callers go through call, which first asks the credential provider to refresh and
 * then sends the request. If the request fails with the message "timeout", the connection pool is
 * cleared; token, other-device and missing-account codes reset the credential and report
 * connection state. The companion holds the shared instance, which init must create before any
 * use, and turns HttpResult values into MResult.
 */
package com.dordevo.auto.data.net

import android.net.Uri
import app.network.ApiServer
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.data.ds.DeviceData
import com.dordevo.auto.model.internal.CredentialReq
import com.dordevo.auto.model.internal.CredentialResponse
import com.dordevo.auto.util.LsLog
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import mh.awesome.cos.LsCos
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.model.CosSchemeDigests
import mh.awesome.cos.provider.CosSchemeProvider
import mh.awesome.util.BaseResult
import mh.awesome.util.HttpClient
import mh.awesome.util.HttpResult
import mh.awesome.util.MResult
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class MelodyHttpClient(refreshToken: String) {

    /**
     * Used only as the connect timeout, in milliseconds; read and write timeouts keep whatever
     * baseOkHttpClient has.
     */
    private val TIME_OUT_DURATION = 10_000L

    /**
     * With serializeNulls, null fields go into request bodies as explicit JSON nulls instead of
     * being dropped.
     */
    private val gsonConverterFactory: GsonConverterFactory by lazy {
        GsonConverterFactory.create(
            GsonBuilder()
                .serializeNulls()
                .create()
        )
    }

    /**
     * The header interceptor reads its token on every request, so a refreshed token reaches the
     * next call without rebuilding the client.
     */
    val credentialProvider = MelodyCredentialProvider(refreshToken)

    companion object {
        const val CODE_PARAM_ERROR = 10001
        const val CODE_TOKEN_INVALID = 401
        const val CODE_LOGIN_ON_OTHER_DEVICE = 4012
        const val CODE_REFRESH_TOKEN_INVALID = 4011
        const val CODE_ACCOUNT_NOT_EXIST = 20001

        // Set by init; reading it, or calling uninit, before init throws because the property is
        // lateinit. Calling init again replaces it without shutting down the previous clients.
        lateinit var instance: MelodyHttpClient
        fun init(refreshToken: String) {
            instance = MelodyHttpClient(refreshToken)
        }
        // okHttpClient comes from newBuilder, so it shares baseOkHttpClient's connection pool and
        // dispatcher; cancelling that dispatcher and shutting down its executor affects both
        // clients and lsCos. The instance stays assigned afterwards.
        fun uninit() {
            instance.okHttpClient.connectionPool.evictAll()
            instance.baseOkHttpClient.dispatcher.cancelAll()
            instance.baseOkHttpClient.dispatcher.executorService.shutdown()
        }

        // An HTTP success becomes Success with the whole entity, and no status inside the body is
        // checked. Both failure kinds keep only their message.
        fun <T> HttpResult<out T>.parseLite(): MResult<T> {
            return when (this) {
                is HttpResult.HttpException -> MResult.Companion.Failure(errorMsg)
                is HttpResult.HttpFailure -> MResult.Companion.Failure(errorMsg)
                is HttpResult.HttpSuccess -> MResult.Success(entity)
            }
        }

        // An exception keeps its code, while a transport failure keeps only its message. A success
        // whose entity reports failure yields that message. A successful entity with null data is
        // also a Failure, so Success always carries non-null data.
        fun <T> HttpResult<out BaseResult<T>>.parse(): MResult<T> {
            return when (this) {
                is HttpResult.HttpException -> MResult.Failure(code, errorMsg)
                is HttpResult.HttpFailure -> MResult.Companion.Failure(errorMsg)
                is HttpResult.HttpSuccess -> {
                    if (entity.isSuccess()) {
                        entity.data?.let { MResult.Success(it) } ?: MResult.Companion.Failure("接口返回数据异常")
                    } else {
                        MResult.Companion.Failure(entity.message)
                    }
                }
            }
        }
    }

    val baseOkHttpClient = OkHttpClient()
    /**
     * Interceptors run in the order added, so the token and deviceId headers are set before the
     * cache interceptor and the logger see the request.
     */
    private val okHttpClient = baseOkHttpClient.newBuilder()
        .certificatePinner(
            CertificatePinner.Builder()
                .add(Uri.parse("https://sdk-api.example/sdk/").host!!, "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
                .build()
        )
        .addInterceptor(object : Interceptor {
            // Reads credentialProvider.token at send time; header() replaces any token or deviceId
            // header the request already had.
            override fun intercept(chain: Interceptor.Chain): Response {
                return chain.proceed(
                    chain.request().newBuilder()
                        .header("token", credentialProvider.token)
                        .header("deviceId", DeviceData.UNIQUE_ID)
                        .build()
                )
            }
        })
        .addInterceptor(
            CachePostRequestInterceptor(50)
        )
        .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            LsLog.d("MelodyHttp", message)
        }).apply {
            level = HttpLoggingInterceptor.Level.HEADERS
            // HEADERS level logs request and response lines and headers, not bodies, and the token
            // header value is hidden.
            redactHeader("token")
        })
        .connectTimeout(TIME_OUT_DURATION, TimeUnit.MILLISECONDS)
        .build()

    //请求超时后清空连接池
    private fun reset(cause: String) {
        // evictAll closes only idle pooled connections; calls already in flight keep their
        // connections.
        LsLog.e("MelodyHttp", "ConnectionPool reset, cause $cause")
        okHttpClient.connectionPool.evictAll()
    }

    /**
     * Retrofit tries converter factories in the order added, so MStringConverterFactory gets the
     * first chance at each type and Gson handles what it declines.
     */
    private val baseRetrofitClient = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(ApiServer.url("https://sdk-api.example/sdk/"))
        .addConverterFactory(MStringConverterFactory())
        .addConverterFactory(gsonConverterFactory)
        .build()

    /**
     * Built on baseOkHttpClient, so its own requests carry none of the headers, cache, logging or
     * pinning configured above. Scheme lookups still go through callInternal, with its credential
     * refresh and error-code handling.
     */
    val lsCos: LsCos = LsCos.newInstance(baseOkHttpClient, LsLog, object : CosSchemeProvider {
        // Any failure yields null rather than an exception.
        override suspend fun fetchCosScheme(schemeId: Long): CosScheme? {
            return callInternal {
                getCosScheme(schemeId)
            }.parse().valueOrNull()
        }

        // Unlike fetchCosScheme, a failed or data-less response throws here.
        override suspend fun fetchCosSchemeDigests(): CosSchemeDigests {
            return callInternal {
                getCosSchemeDigests()
            }.parse().valueOrNull() ?: throw RuntimeException("Fetch CosSchemeDigests failure")
        }
    })

    /**
     * Lazy, so the Retrofit proxy is created on the first request rather than during construction.
     */
    private val SERVICE: MelodyApi by lazy { baseRetrofitClient.create(MelodyApi::class.java) }

    /**
     * Sends the request directly with only the timeout pool reset, skipping the credential refresh
     * and error-code handling that call applies.
     */
    suspend fun refreshCredential(credentialReq: CredentialReq): MResult<CredentialResponse> {
        return callAndResetIfTimeout {
            getToken(credentialReq)
        }.parse()
    }

    /**
     * isInternal chooses between keeping the server's message (callInternal) and replacing it for
     * known codes (callExternal); both reset credentials and report state the same way.
     */
    suspend fun <V, RESULT : BaseResult<V>> call(
        isInternal: Boolean = true,
        call: suspend MelodyApi.() -> RESULT,
    ): HttpResult<out RESULT> {
        return if (isInternal) callInternal(call) else callExternal(call)
    }

    /**
     * No credential refresh, timeout reset or error-code handling, and the result need not be a
     * BaseResult.
     */
    suspend fun <RESULT> callLite(call: suspend MelodyApi.() -> RESULT): HttpResult<out RESULT> {
        return HttpClient.callLite(SERVICE, call)
    }

    /**
     * 内部调用：按错误码重置凭证并上报连接状态，返回原始结果
     */
    private suspend fun <V, RESULT : BaseResult<V>> callInternal(call: suspend MelodyApi.() -> RESULT): HttpResult<out RESULT> {
        // The request is sent only when refreshCredential returns true; otherwise a fixed
        // HttpFailure is returned without sending it.
        return if (credentialProvider.refreshCredential()) {
            val result = callAndResetIfTimeout(call = call)
            when (result) {
                is HttpResult.HttpException -> {
                    // Only these three codes are acted on; CODE_REFRESH_TOKEN_INVALID,
                    // CODE_PARAM_ERROR and all other codes pass through untouched. For example,
                    // code 4012 resets the credential, reports KICKED_OFFLINE_BY_OTHER_DEVICE, and
                    // still returns the server's own message.
                    when (result.code) {
                        CODE_TOKEN_INVALID -> {
                            credentialProvider.resetCredential()
                        }

                        CODE_LOGIN_ON_OTHER_DEVICE -> {
                            credentialProvider.resetCredential()
                            MelodyClient.State.connectionStateChanged(MelodyClient.State.KICKED_OFFLINE_BY_OTHER_DEVICE)
                        }

                        CODE_ACCOUNT_NOT_EXIST -> {
                            //fatal
                            credentialProvider.resetCredential()
                            MelodyClient.State.connectionStateChanged(MelodyClient.State.ACCOUNT_EXCEPTION)
                        }
                    }
                    result
                }

                else -> result
            }
        } else {
            val errorMsg = "Fetch credential failed"
            HttpResult.HttpFailure(errorMsg)
        }
    }

    private suspend fun <V, RESULT : BaseResult<V>> callAndResetIfTimeout(call: suspend MelodyApi.() -> RESULT): HttpResult<out RESULT> {
        return HttpClient.call(SERVICE, call).also { result ->
            if (result is HttpResult.HttpFailure) {
                // Exact match on the message. Any other failure text leaves the pool alone, and
                // HttpException results are not checked here.
                if (result.errorMsg == "timeout") {
                    reset("timeout")
                }
            }
        }
    }

    /**
     * 对外调用：按错误码重置凭证、上报连接状态，并替换为提示信息
     */
    private suspend fun <V, RESULT : BaseResult<V>> callExternal(call: suspend MelodyApi.() -> RESULT): HttpResult<out RESULT> {
        return if (credentialProvider.refreshCredential()) {
            when (val result = callAndResetIfTimeout(call = call)) {
                is HttpResult.HttpException -> {
                    // Same codes and side effects as callInternal, but the returned exception is a
                    // copy that keeps the code and carries a fixed message in place of the
                    // server's. For example, 401 resets the credential and returns code 401 with
                    // the fixed text.
                    when (result.code) {
                        CODE_TOKEN_INVALID -> {
                            credentialProvider.resetCredential()
                            result.copy(errorMsg = "令牌已失效")
                        }

                        CODE_LOGIN_ON_OTHER_DEVICE -> {
                            credentialProvider.resetCredential()
                            MelodyClient.State.connectionStateChanged(MelodyClient.State.KICKED_OFFLINE_BY_OTHER_DEVICE)
                            result.copy(errorMsg = "账号已在其它设备登录")
                        }

                        CODE_ACCOUNT_NOT_EXIST -> {
                            //fatal
                            credentialProvider.resetCredential()
                            MelodyClient.State.connectionStateChanged(MelodyClient.State.ACCOUNT_EXCEPTION)
                            result.copy(errorMsg = "账号不存在")
                        }

                        else -> result
                    }
                }

                else -> result
            }
        } else {
            // Like callInternal's credential failure, this is an HttpFailure with a message only
            // and no code.
            val errorMsg = "获取令牌失败"
            HttpResult.HttpFailure(errorMsg)
        }
    }

}
