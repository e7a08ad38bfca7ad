package app.network

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The setting that points every API client at another server, e.g. -Dcti.api.server=http://127.0.0.1:18080
 * for a local replacement of the backend: each base URL keeps its path and takes that server's
 * scheme, host and port. Unset, the given URLs are used.
 */
object ApiServer {
    const val PROPERTY = "cti.api.server"

    fun url(url: String): String {
        val server = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        return server + url.toHttpUrl().encodedPath
    }
}
