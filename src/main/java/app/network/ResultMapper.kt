package app.network

import com.dordevo.call_center.network.data.BaseResult

import mh.awesome.util.MResult

// ----------------- 网络层请求结果结构体 -----------------
/**
 * 网络响应处理
 */
object ResultMapper {
    
    fun <T> ApiResponse.toMResult() = when (this) {
        is ApiSuccess -> {
            val baseResult = data as BaseResult<T?>
            if (baseResult.isSuccess) {
                baseResult.data?.let {
                    MResult.Success(it)
                } ?: MResult.Failure(message = "接口返回数据异常")
            } else {
                MResult.Failure(message = baseResult.message)
            }
        }
        
        is HttpError -> {
            MResult.Failure(code, errorMsg)
        }
        
        is HttpFailure -> {
            MResult.Failure(message = errorMsg)
        }
    }
}
