package app.download

/**
 * A [ProgressSink] that also hears the transfer progress: bytes done, bytes in total and percent.
 */
interface DownloadProgressListener : ProgressSink {
    fun onProgress(offset: Long, total: Long, percentage: Int)
}
