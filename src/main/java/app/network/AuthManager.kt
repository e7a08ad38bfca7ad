package app.network

import app.api.auth.LoginRepository
import app.auth.AuthorizationExpired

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
        val httpClient = OkHttpClient.Builder(ApiCaller.httpClient).apply {
            this.a(AuthInterceptor())
            this.a(ApiCaller.loggingInterceptor)
            b(10_000L, TimeUnit.MILLISECONDS)
        }
        
        Retrofit.Builder()
            .client(OkHttpClient(httpClient))
            .baseUrl("https://api2.service.example/mobilecti/api/")
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .build()
    }
    
    private val userApi by lazy {
        mobileRetrofit.create<AuthApi>()
    }
    private val clientApi by lazy {
        mobileRetrofit.create<ApiService>()
    }
    
    private val refreshLock = Mutex()
    
    /**
     * 获取有效的令牌，自动处理刷新逻辑
     */
    suspend fun <T> withValidToken(block: suspend (String?) -> T): ApiResponse {
        refreshLock.withLock {
            val loginUser = LoginRepository.loadUserFromStore()
            val tokenEmpty = loginUser != null && loginUser.auth.tokenEffectTime == null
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
                    if (refreshResult.code == 400) {
                        AppController.logout(AuthorizationExpired.Insufficient)
                        return ExpiredTokenError(refreshResult.code, refreshResult.message)
                    }
                    return HttpFailure(refreshResult.message)
                }
            }
        }
        
        return ApiCaller.safeApiCall { block(null) }
        
    }
}
