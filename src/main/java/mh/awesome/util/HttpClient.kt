/*
 * Runs suspend service calls and wraps the outcome in HttpResult. baseCall maps a return value to
 * HttpSuccess, a retrofit HttpException to HttpException with status code, message and error body,
 * and other non-cancellation exceptions to HttpFailure. call and call2 also test the returned
 * BaseResult with baseResultPredicate and turn a rejected one into HttpException with the entity's
 * code and message.
 */
package mh.awesome.util

import retrofit2.HttpException
import java.util.concurrent.CancellationException

object HttpClient {
    private val TAG = "HttpClient"

    private suspend fun <R> baseCall(function: suspend () -> R): HttpResult<R> {
        return try {
            val data: R = function.invoke()
            HttpResult.HttpSuccess(data)
        } catch (e: HttpException) {
            HttpResult.HttpException(e.code(), e.message(), e.response()?.errorBody())
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as an
            // HttpFailure.
            throw e
        } catch (e: Exception) {
            // A null exception message becomes an empty string.
            HttpResult.HttpFailure(e.message ?: "")
        }
    }

    @Deprecated("用call2")
    suspend fun <V, RESULT : BaseResult<V>, SERVICE> call(
        service: SERVICE,
        function: suspend SERVICE.() -> RESULT
    ): HttpResult<RESULT> {
        val result: HttpResult<RESULT> = baseCall { service.function() }
        if (result is HttpResult.HttpSuccess) {
            if (!baseResultPredicate(result.entity)) {
                return HttpResult.HttpException(result.entity.code, result.entity.message, null)
            }
        }
        return result
    }

    suspend fun <V, RESULT : BaseResult<V>, SERVICE> call2(
        service: SERVICE,
        function: suspend SERVICE.() -> RESULT
    ): HttpResult<V> {
        val result: HttpResult<RESULT> = baseCall { service.function() }
        return when (result) {
            is HttpResult.HttpException -> {
                result
            }
            is HttpResult.HttpFailure -> {
                result
            }
            is HttpResult.HttpSuccess -> {
                val entity = result.entity
                if (!baseResultPredicate(entity)) {
                    HttpResult.HttpException(entity.code, entity.message, null)
                } else {
                    // A passing entity with null data is reported as HttpException with the
                    // entity's code and "Data is null!".
                    entity.data?.let {
                        HttpResult.HttpSuccess(it)
                    } ?: HttpResult.HttpException(entity.code, "Data is null!", null)
                }
            }
        }
    }
    suspend fun <RESULT, SERVICE> callLite(
        service: SERVICE,
        function: suspend SERVICE.() -> RESULT
    ): HttpResult<RESULT> {
        // No baseResultPredicate check, so any returned value becomes HttpSuccess.
        return baseCall { service.function() }
    }
}
