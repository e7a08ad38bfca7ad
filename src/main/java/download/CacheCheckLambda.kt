/*
 * Runs after a host's response headers are fetched and decides whether a cached file can serve the
 * request or a download must start. On success it checks the cache store entry for the request's
 * uniqueId against the remote ETag, content length and expected MD5. It then resolves the local
 * Uri and checks the file size, and for a completed entry it recomputes MD5 and CRC64. Each
 * mismatch removes the entry. A fully verified file finishes the task; otherwise a DownloadStarter
 * is queued, resuming from a partial offset when one exists. A failed header fetch finishes with a
 * Failure.
 */
package download

import android.net.Uri
import androidx.core.net.toUri
import app.dialog.DialogFactory
import app.download.Failure
import app.download.MediaDownloadRequest
import app.download.Success
import app.download.DownloadResult
import java.io.File
import java.io.FileInputStream

class CacheCheckLambda(
    val task: DownloadHost,
    val result: Result<ResponseHeaders>
): suspend ()->Unit{
    override suspend fun invoke(){
        // A host canceled while its headers were in flight neither finishes nor restarts.
        if(task.canceled) return
        when{
            result.isSuccess -> {
                // The headers are kept on the task; DownloadCompleteLambda later reads
                // task.headers.crc64 from them.
                task.headers = result.getOrThrow()
                val headers = task.headers

                // cacheUri is set only when the file passed every check; fileOffset stays 0 unless
                // a partial entry was accepted.
                var cacheUri: Uri? = null
                var fileOffset = 0L

                // Every rejection returns a String reason via return@run; falling through after
                // all checks yields Unit, so message is Unit only for a usable cache.
                val message = kotlin.run run@ {
                    if (!task.canResume()) {
                        return@run "Can not cache"
                    }
                    val cacheData = task.downloader.cacheStore[task.request.uniqueId]
                        ?: return@run "No cache"
                    val desiredOffset = cacheData.offset
                    val desiredMd5 = task.request.md5
                    val cacheMd5 = cacheData.md5
                    when {
                        // Each mismatch removes the stale entry so that later attempts do not
                        // match it again.
                        headers.etag != cacheData.eTag -> {
                            task.downloader.cacheStore.remove(task.request.uniqueId)
                            return@run "The Etag do not match, cache:${cacheData.eTag} remote:${headers.etag}"
                        }

                        headers.contentLength != cacheData.totalLength -> {
                            task.downloader.cacheStore.remove(task.request.uniqueId)
                            return@run "Length do not match, cache:${cacheData.totalLength} remote:${headers.contentLength}"
                        }

                        // The MD5 is compared only when the request specifies one.
                        desiredMd5 != null && desiredMd5 != cacheMd5 -> {
                            task.downloader.cacheStore.remove(task.request.uniqueId)
                            return@run "Md5 do not match, cache:${cacheMd5} desired:${desiredMd5}"
                        }
                    }
                    // Media requests resolve through the downloader storage to a content Uri;
                    // other requests use a file Uri for absolutePath.
                    val uri = if(task.request is MediaDownloadRequest){
                        task.downloader.storage.find(
                            task.request.fileType, task.request.path
                        )?.contentUri
                    }else File(task.request.absolutePath).toUri()
                    if (uri == null) {
                        task.downloader.cacheStore.remove(task.request.uniqueId)
                        return@run "Cache is correct but media data is null"
                    }
                    runCatching {
                        // The !! throws on a null descriptor, and runCatching routes that to the
                        // unreadable-file branch below.
                        task.downloader.context.contentResolver.openFileDescriptor(uri, "r")!!
                            .use { pfd ->
                                val fileLength = pfd.statSize
                                when {
                                    // This also applies to partial entries: one is reused only if
                                    // the local file already has the full remote length.
                                    headers.contentLength != fileLength -> {
                                        task.downloader.cacheStore.remove(task.request.uniqueId)
                                        return@run "Cache is correct but file length do not match, uri:$uri, local:$fileLength, remote:${cacheData.totalLength}"
                                    }
                                }
                                if (!cacheData.completed) {
                                    // The entry is kept and the String message still leads to a
                                    // restart, now from fileOffset. Example: offset 5000 with
                                    // total 4096 gives 4095, and a negative offset gives 0.
                                    fileOffset = desiredOffset
                                        .coerceAtMost(cacheData.totalLength - 1)
                                        .coerceAtLeast(0L)
                                    return@run "Cache not complete, offset:${desiredOffset}, total:${cacheData.totalLength}"
                                }
                                // Digests are computed only for completed entries, reading through
                                // the same open descriptor.
                                val (localMd5, localCrc64) =
                                    FileInputStream(pfd.fileDescriptor).use(DialogFactory::computeDigests)
                                when {
                                    // A blank remote crc64 skips the CRC check; the MD5 is
                                    // compared with the one stored in the cache entry, not the
                                    // request's.
                                    headers.crc64.isNotBlank() && headers.crc64 != localCrc64 -> {
                                        task.downloader.cacheStore.remove(task.request.uniqueId)
                                        return@run "Cache is correct but file crc64 do not match, uri:$uri, local:$localCrc64, remote:${headers.crc64}"
                                    }

                                    cacheMd5 != localMd5 -> {
                                        task.downloader.cacheStore.remove(task.request.uniqueId)
                                        return@run "Cache is correct but file md5 do not match, uri:$uri, local:$localMd5, cache:${cacheMd5}"
                                    }
                                }
                            }
                        // Reached only after every check has passed.
                        cacheUri = uri
                    }.getOrElse {
                        task.downloader.cacheStore.remove(task.request.uniqueId)
                        return@run "Cache is correct but file can not read, uri:$uri, errMsg:${it.message}"
                    }
                }

                val id = task.hostId
                if (message == Unit) {
                    task.downloader.logger.i("Download_Host", "Host缓存可用->id:${id}, uri:${cacheUri}")
                } else {
                    task.downloader.logger.i("Download_Host", "Host无可用缓存->id:${id}, msg:${message}")
                }

                when (val uri = cacheUri) {
                    null -> {
                        // Both flags are cleared before the host is handed to a new
                        // DownloadStarter on the pool executor.
                        task.created.set(false)
                        task.hasFetchedHeaders.set(false)
                        // Precondition: on this path the host must be a DownloadJob, or the cast
                        // throws.
                        val host = task as DownloadJob
                        val starter = DownloadStarter(host, fileOffset)
                        host.callPool.executor.execute(starter)
                    }

                    else -> {
                        // A verified cache finishes the task without downloading anything.
                        task.finish(Success(DownloadResult(uri, true)))
                    }
                }
            }
        }
        // Only a failed header fetch reaches here; an exception without a message gets the default
        // text.
        result.exceptionOrNull()?.let {
            task.finish(Failure(-1, it.message ?: "获取Url信息失败"))
        }
    }
}
