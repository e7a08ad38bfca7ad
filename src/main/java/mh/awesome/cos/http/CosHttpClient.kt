/*
 * Wraps the caller's OkHttpClient with body-level logging and a write timeout, then builds a
 * Retrofit client on it. CosService is created lazily from that client and is reached only through
 * callLite. Log lines go to the optional logger, so a null logger drops them. Retrofit requires a
 * base URL, but CosService takes each full URL through @Url.
 */
package mh.awesome.cos.http

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import mh.awesome.cos.LsCos
import mh.awesome.log.ILogPrinter
import mh.awesome.util.HttpClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

internal class CosHttpClient(client: OkHttpClient, private val logger: ILogPrinter?) {

    companion object {
        /**
         * Milliseconds, so 10 * 1000 is 10 seconds; it is used only as the write timeout.
         */
        private const val TIME_OUT_DURATION: Long = 10 * 1000
    }

    private val gsonConverterFactory by lazy { GsonConverterFactory.create(GsonBuilder().serializeNulls().create()) }
    /**
     * newBuilder derives a copy, so the logging and timeout apply here and not to the caller's
     * client.
     */
    private val baseOkHttpClient = client.newBuilder()
        .addInterceptor(HttpLoggingInterceptor { message ->
            logMessage(this, message)
        }.apply { level = HttpLoggingInterceptor.Level.BODY })
        .writeTimeout(TIME_OUT_DURATION, TimeUnit.MILLISECONDS)
        .build()

    private val baseRetrofitClient = Retrofit.Builder()
        .baseUrl("http://empty")
        .client(baseOkHttpClient)
        .addConverterFactory(gsonConverterFactory)
        .build()
    private val cosService: CosService by lazy { baseRetrofitClient.create() }

    suspend fun <RESULT : Any?> callLite(call: suspend (service: CosService) -> RESULT) =
        HttpClient.callLite(cosService, call)

    private fun logMessage(client: CosHttpClient, message: String) {
        client.logger?.v(LsCos.TAG, message)
    }

}
