package app.network

import app.api.auth.LoginRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored user's authorisation header to each request that has none; without a stored
 * user the request goes out as it is.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val user = runBlocking { LoginRepository.loadUserFromStore() }
        val request = chain.request().newBuilder().apply {
            if (user != null && chain.request().header("Authorization") == null) header("Authorization", user.auth.authorization)
        }.build()
        return chain.proceed(request)
    }
}
