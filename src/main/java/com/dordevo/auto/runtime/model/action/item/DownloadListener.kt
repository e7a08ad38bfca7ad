/*
 * Receives a download's outcome: the saved file's Uri, a failure message or progress counts.
 */
package com.dordevo.auto.runtime.model.action.item

import android.net.Uri

interface DownloadListener {
    fun onSuccess(uri: Uri, downloadedBytes: Long)
    fun onFailure(msg: String, downloadedBytes: Long)
    fun onProgress(downloadedBytes: Long, totalBytes: Long)
}
