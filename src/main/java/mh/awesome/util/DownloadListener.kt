package mh.awesome.util

import android.net.Uri

/**
 * Reports one download; per the docs below, onSuccess follows onProgress, and downloadedBytes is a
 * running total, not a delta.
 */
interface DownloadListener {
    /**
     * callback [onSuccess] after [onProgress]
     * @param downloadedBytes total downloaded bytes
     */
    fun onProgress(downloadedBytes: Long, totalBytes: Long)

    /**
     * callback [onSuccess] after [onProgress]
     * @param uri file on the device, [uri] uses file scheme
     * @param downloadedBytes total downloaded bytes = total file bytes, if server accepted the request of downloading
     */
    fun onSuccess(uri: Uri, downloadedBytes: Long)

    /**
     * @param msg error message
     * @param downloadedBytes total bytes downloaded right before error occurs
     */
    fun onFailure(msg: String, downloadedBytes: Long)

}
