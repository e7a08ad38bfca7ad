package app.network

import okhttp3.ResponseBody

/**
 * 接口错误响应
 */
open class HttpError(val code: Int, val errorMsg: String, val errorBody: ResponseBody?) : ApiResponse()
