/*
 * Opens HttpURLConnection objects with 15-second connect and read timeouts and pairs each with an
 * optional progress callback in a Request. checkNetworkStatus reports whether an active network is
 * connected.
 */
package mh.awesome.upgrade.net.lite

import android.content.Context
import android.net.ConnectivityManager
import java.net.HttpURLConnection
import java.net.URL

object Networking {
    private const val CONNECT_TIMEOUT = 15_000
    private const val READ_TIMEOUT = 15_000

    private fun request(url: String, processCallback: ((currentSize: Long, totalSize: Long) -> Unit)? = null, method: String = "GET"): Result<Request> {
        // A malformed URL, a failing cast or a failing openConnection becomes a failed Result
        // rather than an exception.
        return runCatching {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                readTimeout = READ_TIMEOUT
                connectTimeout = CONNECT_TIMEOUT
            }.let { Request(it, processCallback) }
        }
    }

    fun checkNetworkStatus(context: Context) =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun get(url: String, processCallback: ((Long, Long) -> Unit)? = null) = request(url, processCallback)
}
