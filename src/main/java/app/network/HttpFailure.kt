package app.network

/**
 * 接口失败响应
 */
data class HttpFailure(val errorMsg: String) : ApiResponse()
