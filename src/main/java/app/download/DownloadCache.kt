/*
 * Record of one cached download: its target, eTag, lengths, md5 and whether it completed.
 */
package app.download

data class DownloadCache(
    val id: String,
    val url: String,
    val absolutePath: String,
    val eTag: String,
    val totalLength: Long,
    val offset: Long,
    val md5: String,
    val completed: Boolean
)
