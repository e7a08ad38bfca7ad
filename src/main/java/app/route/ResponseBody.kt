package app.route

/**
 * Response bodies are OkHttp's.
 */
typealias ResponseBody = okhttp3.ResponseBody
