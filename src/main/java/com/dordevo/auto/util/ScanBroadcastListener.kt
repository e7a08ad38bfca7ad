/*
 * Relays a finished media scan as an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast carrying the scanned
 * Uri. With eventType 0 the target is treated as a Context; any other value treats it as a
 * Downloader, whose context sends the broadcast.
 */
package com.dordevo.auto.util

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import app.download.Downloader

class ScanBroadcastListener(private val target: Any, private val eventType: Int) :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        when (eventType) {
            0 -> {
                // broadcastMediaScan puts only the Uri on the intent, so path is not sent; a
                // target of the wrong type fails the cast with ClassCastException.
                Util.broadcastMediaScan(target as Context, path, uri)
            }
            else -> {
                (target as Downloader).context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = uri
                    })
            }
        }
    }
}
