/*
 * Keeps the signed-in user's token usable before authorised calls. Requests through clientApi go
 * over a client with AuthInterceptor. withValidToken first reads the stored user under a mutex and
 * refreshes the token when it is missing or within a minute of expiry. Only then does it run the
 * call through ApiCaller.safeApiCall.
 */
package app.network

import app.api.auth.LoginRepository
import app.auth.AuthorizationExpired
import app.auth.CallCenterClient

import com.google.gson.GsonBuilder

import java.lang.System.currentTimeMillis
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import mh.awesome.log.LsLog
import mh.awesome.util.MResult

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/**
 * 认证管理器
 */
object AuthManager {
    
    private val mobileRetrofit = run {
        val httpClient = ApiCaller.httpClient.newBuilder().apply {
            addInterceptor(AuthInterceptor())
            addInterceptor(ApiCaller.loggingInterceptor)
            connectTimeout(10_000L, TimeUnit.MILLISECONDS)
        }
        
        Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(ApiServer.url("https://api2.service.example/mobilecti/api/"))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
    }
    
    private val userApi by lazy {
        mobileRetrofit.create<AuthApi>()
    }
    /** The signed-in user's API: requests carry the stored authorisation. */
    val clientApi by lazy {
        mobileRetrofit.create<ApiService>()
    }
    
    /**
     * Held for the whole check and refresh, so concurrent callers queue and each reads the store
     * after the previous refresh ends; the request itself runs after release.
     */
    private val refreshLock = Mutex()

    /** Runs an authorised request once the token is valid (refreshed first when it is about to expire). */
    suspend fun request(block: suspend () -> Any?): ApiResponse = withValidToken { block() }
    
    /**
     * 获取有效的令牌，自动处理刷新逻辑
     */
    suspend fun <T> withValidToken(block: suspend (String?) -> T): ApiResponse {
        refreshLock.withLock {
            val loginUser = LoginRepository.loadUserFromStore()
            // With no stored user both flags stay false and the call proceeds without refreshing.
            val tokenEmpty = loginUser != null && loginUser.auth.tokenEffectTime == null
            // Refresh starts a minute early: for an expiry of 1,000,000 ms, any time from 940,000
            // ms counts as expired.
            val tokenExpired = loginUser?.auth?.tokenExpiredTime
                ?.let { currentTimeMillis() >= it - 60_000 }
                ?: false
            if (tokenEmpty || tokenExpired) {
                if (tokenEmpty) {
                    LsLog.i("LoginUserInfo", "用户旧缓存无tokenEffectTime：$loginUser")
                } else {
                    LsLog.i("LoginUserInfo", "用户授权已过期：$loginUser")
                }
                LsLog.i("LoginUserInfo", "开始刷新token")
                val refreshResult = LoginRepository.refreshToken(loginUser!!)
                if (refreshResult is MResult.Failure) {
                    LsLog.i("LoginUserInfo", "刷新token失败：$refreshResult")
                    // A 400 ends the session with logout and ExpiredTokenError; other refresh
                    // failures return HttpFailure, and neither runs the block.
                    if (refreshResult.code == 400) {
                        CallCenterClient.logout(AuthorizationExpired.Insufficient)
                        return ExpiredTokenError(refreshResult.code, refreshResult.message)
                    }
                    return HttpFailure(refreshResult.message)
                }
            }
        }
        
        return ApiCaller.safeApiCall { block(null) }
        
    }
}
