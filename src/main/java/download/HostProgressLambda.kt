/*
 * Receives byte progress for one host and turns it into host state. If cancellation was requested,
 * it aborts the current HTTP call. The first zero-progress report marks the host as started and
 * may record a resume cache entry. Reaching the total marks the host successful.
 */
package download

import android.net.Uri
import app.download.DownloadCache
import app.download.DownloadResult
import app.download.DownloadStarted
import app.download.FileDownloader
import app.download.Success
import app.media.MediaHelper

class HostProgressLambda(val host: DownloadJob, val downloadScope: FileDownloader, val offset: Long, val uri: Uri):
Function2<Long, Long, Unit> {

    override fun invoke(progress: Long, tot: Long) {
        // The in-flight call is aborted and pooled connections are evicted under the download
        // lock. Processing below still continues for this report.
        if (host.cancelRequested) {
            synchronized(downloadScope.lock) {
                downloadScope.currentCall?.cancel()
                downloadScope.currentCall = null
                downloadScope.client.connectionPool.evictAll()
            }
        }
        when (progress) {
            // The getAndSet ensures this start branch runs at most once per host, even if zero
            // progress is reported again.
            0L -> {
                //注意：本次reponse中优先创建或不存在返回false
                if (!host.canceled && !host.created.getAndSet(true)) {
                    //注意：只有支持渐进式下载才插入缓存
                    if (host.canResume()) {
                        // The entry starts at offset 0 with an empty md5. Its length is the total
                        // reported by this response.
                        val cache = DownloadCache(
                            id = host.request.uniqueId,
                            url = host.request.url,
                            absolutePath = host.request.absolutePath,
                            eTag = host.headers.etag,
                            totalLength = tot,
                            offset = 0,
                            md5 = "",
                            false
                        )
                        host.downloader.cacheStore.add(cache)
                    }
                    host.progressTime = System.currentTimeMillis()
                    // Every call that shares this host is moved to DownloadStarted.
                    host.calls.forEach { it.setState(DownloadStarted) }
                    host.downloader.logger.i("Download_Host", "Host开始下载->id:${host.hostId}, offset:${MediaHelper.formatFileSize(offset)}, total:${MediaHelper.formatFileSize(tot)}")
                }
            }
            else -> {
                // For example, 500 of 500 bytes reports progress and then Success. 499 of 500 only
                // reports progress.
                if (progress == tot) {
                    //下载完成
                    host.onProgress(progress, tot)
                    host.updateState(Success(DownloadResult(uri,false)))
                } else {
                    host.onProgress(progress, tot)
                }
            }
        }
    }

}
