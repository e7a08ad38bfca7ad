package app.download

/**
 * Persists what a download has written so far, keyed by the request's unique id, so a later
 * download of the same request can resume.
 */
interface DownloadCacheStore {
    fun add(cache: DownloadCache)

    operator fun get(id: String): DownloadCache?

    /** Marks the entry complete and records the md5 of the finished file. */
    fun onComplete(id: String, md5: String)

    /** Records the offset written so far. */
    fun onProgress(id: String, cur: Long)

    fun release()

    /** Returns the number of entries removed. */
    fun remove(id: String): Int
}
