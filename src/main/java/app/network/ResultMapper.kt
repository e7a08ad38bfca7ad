/*
 * Turns an ApiResponse into MResult. A success must hold a BaseResult that reports success with
 * non-null data, else it becomes a Failure with the server's message or a fixed data-error text.
 * HttpError, ExpiredTokenError included, keeps its code, and HttpFailure only its message.
 */
package app.network

import mh.awesome.util.BaseResult

import mh.awesome.util.MResult

// ----------------- 网络层请求结果结构体 -----------------
/**
 * 网络响应处理
 */
object ResultMapper {
    
    fun <T> toMResult(response: ApiResponse): MResult<T> = when (response) {
        is ApiSuccess -> {
            val baseResult = response.data as BaseResult<T?>
            if (baseResult.isSuccess()) {
                baseResult.data?.let {
                    MResult.Success(it)
                } ?: MResult.Failure(message = "接口返回数据异常")
            } else {
                MResult.Failure(message = baseResult.message)
            }
        }
        
        is HttpError -> {
            MResult.Failure(response.code, response.errorMsg)
        }
        
        is HttpFailure -> {
            MResult.Failure(message = response.errorMsg)
        }
    }
}
