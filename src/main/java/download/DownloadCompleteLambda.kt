/*
 * Final step of a host download: maps the raw finish state to the state passed to task.finish, and
 * does nothing for a canceled task. A Success is first post-processed by the request. A processed
 * Success has its content read back to compute MD5 and CRC64, and the CRC64 is checked against the
 * header value. A mismatch fails the request and drops the cache entry; a match records the MD5 as
 * the completed cache entry on resumable tasks. Errors while reading the file are only logged, and
 * the processed result is kept.
 */
package download

import app.dialog.DialogFactory
import app.download.DownloadFinished
import app.download.Failure
import app.download.Success

class DownloadCompleteLambda(
    val task: DownloadHost,
    val state: DownloadFinished
): suspend ()->Unit {
    override suspend fun invoke() {
        if(task.canceled) return
        val requestState = when (state) {
            is Success -> {
                when (val processed = task.request.process(task.downloader, state)) {
                    is Success -> {
                        runCatching { //校验
                            task.downloader.context.contentResolver.openInputStream(
                                processed.data.uri
                            )!!.use(
                                DialogFactory::computeDigests
                            )
                        }.map { (localMd5, localCrc64) ->
                            task.downloader.logger.i(
                                "Download_Host",
                                "Host完成下载->id:${task.hostId}, spent:${System.currentTimeMillis() - task.progressTime}ms, md5:${localMd5}, crc64:${localCrc64}"
                            )
                            val dataCrc64 = task.headers.crc64
                            // A blank header CRC64 skips the check, so any readable file passes.
                            if (dataCrc64.isNotBlank() && dataCrc64 != localCrc64) {
                                Failure(-1, "文件校验未通过, localCrc64:${localCrc64}")
                                    .also {
                                        task.downloader.cacheStore.remove(task.request.uniqueId)
                                    }
                            } else {
                                if (task.canResume()) {
                                    task.downloader.cacheStore.onComplete(
                                        task.request.uniqueId,
                                        localMd5
                                    )
                                }
                                processed
                            }
                        }.onFailure {
                            task.downloader.logger.i(
                                "Download_Host",
                                "Host完成下载->id:${task.hostId}, spent:${System.currentTimeMillis() - task.progressTime}ms, err:${it.message}"
                            )
                        }.getOrDefault(processed)
                    }

                    else -> processed
                }
            }

            else -> state
        }
        task.finish(requestState)
    }
}
