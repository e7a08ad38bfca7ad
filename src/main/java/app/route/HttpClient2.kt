package app.route

/**
 * The app's HTTP client is OkHttp's.
 */
typealias HttpClient2 = okhttp3.OkHttpClient
