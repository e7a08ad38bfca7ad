package app.download

/**
 * When a partly written file may be resumed: when the server sent an ETag to match, and when it
 * sent a total length to match.
 */
data class CachePolicy(
    val resumeByEtag: Boolean = true,
    val resumeByLength: Boolean = true
)
