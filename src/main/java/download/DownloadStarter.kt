package download

import app.download.Failure
import app.download.FileDownloader

/**
 * Runs one transfer of [host] on the dispatcher's executor, starting at [offset]. A failure is
 * posted to the host under the dispatcher lock; code -1 lets the host retry.
 */
class DownloadStarter(val host: DownloadJob, val offset: Long) : Runnable {
    override fun run() {
        val fileDownloader = FileDownloader(host.downloader.httpClient)
        runCatching { fileDownloader.download(host, offset) }.onFailure { error ->
            host.downloader.logger.e("Download_Host", "Host下载失败->id:${host.hostId}, errMsg:${error.message}")
            host.callPool.runLocked {
                if (!host.canceled && !host.completed) {
                    host.finish(Failure(-1, error.message ?: "下载失败"))
                }
            }
        }
    }
}
