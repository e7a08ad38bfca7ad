package mh.awesome.util

import okhttp3.ResponseBody

/**
 * Error classes extend HttpResult<Nothing>; with out R they fit any HttpResult<R>.
 */
sealed class HttpResult<out R> {
    /**
     * http call success
     * [R] 响应体
     */
    class HttpSuccess<R>(val entity: R) : HttpResult<R>()

    companion object {
        /**
         * One shared success instance for results with no payload.
         */
        val EmptyHttpSuccess = HttpSuccess(Unit)
    }

    /**
     * http request error
     */
    data class HttpException(val code: Int, var errorMsg: String, val body: ResponseBody?) : HttpResult<Nothing>()

    /**
     * inner error, maybe no network or other exceptions...
     */
    data class HttpFailure(val errorMsg: String) : HttpResult<Nothing>()
}
