/*
 * Builds three Retrofit instances, one per base URL, each on a copy of the shared client with body
 * logging and a ten-second connect timeout, and creates service proxies from them on first use.
 * Calls for the signed-in user go through AuthManager instead, whose client adds the authorisation
 * interceptor, so the token check runs before the request.
 */
package app.network

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/**
 * API客户端容器
 */
object ApiClients {
    
    val authRetrofit: Retrofit = run {
        // newBuilder starts from the base client's settings, so the interceptor and timeout added
        // here affect only this instance.
        val httpClient = ApiCaller.httpClient.newBuilder().apply {
            addInterceptor(ApiCaller.loggingInterceptor)
            connectTimeout(10_000L, TimeUnit.MILLISECONDS)
        }
        
        Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(ApiServer.url("https://api2.service.example/mobilecti/api/"))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
    }
    
    val rootRetrofit: Retrofit = run {
        val httpClient = ApiCaller.httpClient.newBuilder().apply {
            addInterceptor(ApiCaller.loggingInterceptor)
            connectTimeout(10_000L, TimeUnit.MILLISECONDS)
        }
        
        Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(ApiServer.url("https://api2.service.example/"))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
    }
    
    val jqRetrofit: Retrofit = run {
        val httpClient = ApiCaller.httpClient.newBuilder().apply {
            addInterceptor(ApiCaller.loggingInterceptor)
            connectTimeout(10_000L, TimeUnit.MILLISECONDS)
        }
        
        Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(ApiServer.url("https://api.service.example/jqcom/"))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
    }
    
    /**
     * Each lazy creates its proxy on the first value read and reuses it after that; none of these
     * clients adds the authorisation interceptor.
     */
    val userApi = lazy { authRetrofit.create<AuthApi>() }
    val qrCodeApi = lazy { jqRetrofit.create<QrCodeUploadApi>() }
    val clientApi = lazy { authRetrofit.create<ApiService>() }

    /** The signed-in user's API (its requests carry the authorisation). */
    val info: ApiService get() = AuthManager.clientApi
    
    /**
     * 在统一异常处理下调用客户端API (the signed-in user's, with a valid token)
     */
    suspend fun <T> callClientApi(block: suspend ApiService.() -> T): ApiResponse {
        // The block runs against AuthManager.clientApi only once the token check passes; a failed
        // refresh returns its error without calling the block.
        return AuthManager.request {
            block(AuthManager.clientApi)
        }
    }
    
}
