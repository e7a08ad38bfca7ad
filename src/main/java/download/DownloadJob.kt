package download

import app.download.DownloadRequest
import app.download.Downloader

/**
 * The host that CallEnqueueTask creates for a request no other host serves.
 */
class DownloadJob(downloader: Downloader, request: DownloadRequest, callPool: DownloadDispatcher) :
    DownloadHost(downloader, request, callPool) {

    /**
     * Set by cancel; the next progress report then cancels the transfer's HTTP call.
     */
    @Volatile
    var cancelRequested = false
}
