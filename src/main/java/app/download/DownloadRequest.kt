/*
 * Describes one download and its identity. Two requests are equal only when their class and their
 * uniqueId match, so headers, md5 and priority play no part.
 */
package app.download

import mh.awesome.util.Encoder

open class DownloadRequest(
    val url: String,
    val absolutePath: String,
    val md5: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val priority: Priority = DefaultPriority
) {

    // Only the path is lower-cased before hashing
    val uniqueId: String = Encoder.md5(url + absolutePath.lowercase()).lowercase()

    /**
     * Because the class must match too, a MediaDownloadRequest and a plain request for the same
     * url and path are not equal, even though their hash codes are.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DownloadRequest

        if (uniqueId != other.uniqueId) return false
        return true
    }

    final override fun hashCode(): Int {
        return uniqueId.hashCode()
    }

    final override fun toString(): String {
        return "DownloadRequest(url='$url', absolutePath='$absolutePath', md5=$md5, headers=$headers, priority=$priority, uniqueId='$uniqueId')"
    }

    /**
     * Post-processes a successful download state; returns it unchanged by default.
     */
    open fun process(downloader: Downloader, state: Success): DownloadFinished = state
}
