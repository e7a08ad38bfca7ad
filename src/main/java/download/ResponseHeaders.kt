/*
 * Holds the etag, content length and crc64 of a download response.
 */
package download

data class ResponseHeaders(
    val etag: String,
    val contentLength: Long,
    val crc64: String
) {
    override fun toString(): String {
        return "Headers(etag=$etag, contentLength=$contentLength, crc64=$crc64)"
    }
}
