/*
 * Runs a suspending request and turns its outcome into an ApiResponse: the value as ApiSuccess, an
 * HttpException as HttpError with status, message and error body, and any other exception as
 * HttpFailure.
 */
package app.network

import mh.awesome.log.LsLog

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException

import kotlin.coroutines.cancellation.CancellationException

// ----------------- 统一网络响应处理 -----------------
/**
 * 统一API调用处理
 */
object ApiCaller {
    
    val loggingInterceptor = HttpLoggingInterceptor { message ->
        LsLog.i("Network", message)
    }.apply {
        level = HttpLoggingInterceptor.Level.BASIC // 记录请求和响应概要
    }
    
    val httpClient = OkHttpClient()
    
    /**
     * 安全的API调用，处理所有异常
     */
    suspend fun <T> safeApiCall(
        block: suspend () -> T,
    ): ApiResponse {
        return try {
            ApiSuccess(block())
        } catch (e: HttpException) {
            // 获取错误信息
            LsLog.i("Network", "HttpException->code:${e.code()},msg:${e.message()} \n ${e.stackTraceToString()}")
            val code = e.code()
            val message = when (code) {
                // For 400 and 401 a blank server message is swapped for a fixed fallback text,
                // while other codes keep the message even when blank.
                400 -> e.message().takeIf { it.isNotBlank() } ?: "授权已失效"
                401 -> e.message().takeIf { it.isNotBlank() } ?: "授权校验失败"
                else -> e.message()
            }
            HttpError(code, message, e.response()?.errorBody())
        } catch (e: CancellationException) {
            // Cancellation must be rethrown ahead of the generic catch, or a cancelled coroutine
            // would be reported as HttpFailure.
            throw e
        } catch (e: Exception) {
            // 其他网络错误
            LsLog.i("Network", e.stackTraceToString())
            // A null exception message becomes an empty string.
            HttpFailure(e.message ?: "")
        }
    }
    
}
