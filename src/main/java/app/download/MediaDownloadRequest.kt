package app.download

import android.media.MediaScannerConnection
import android.os.Build
import app.download.model.FileType
import app.mediastore.MediaStoreRepository
import app.media.MediaHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The file is saved at the path resolved from fileType and path, always at DefaultPriority.
 */
class MediaDownloadRequest(
    url: String,
    val fileType: FileType,
    val path: String
) : DownloadRequest(
    url = url,
    MediaHelper.resolveFile(fileType, path).absolutePath,
    priority = DefaultPriority
) {

    /**
     * Any exception during lookup, insert or pending-clear falls back to scanning the file and
     * looking it up again. useLocalCache always comes from the incoming state.
     */
    override fun process(downloader: Downloader, state: Success): DownloadFinished {
        // Insert MediaStore data
        return try {
            var storeMediaData = downloader.storage.find(fileType, path)

            // Check the value of [StoreMediaData] returned, when value is
            // null, we do insert manually, otherwise only the pending
            // state of the existing data is cleared.
            val logger = downloader.logger
            val repository = downloader.storage
            when {
                storeMediaData == null -> {
                    storeMediaData = repository.insert(fileType, path, false)
                    // Paths are compared ignoring case. A mismatch throws into the scan fallback
                    // below.
                    if (storeMediaData!!.absolutePath.lowercase() !=
                        absolutePath.lowercase()
                    ) {
                        throw Exception(
                            "StoreMediaData do not match, absolutePath:$absolutePath, mediaData:$storeMediaData"
                        )
                    }
                    logger.i("Download_Downloader", "New media data(manual), $storeMediaData")
                }

                else -> {
                    // The cast holds because Downloader picks LiteStorage30 from API 30 on. An
                    // entry that is still pending after clearing maps to null and throws, which
                    // leads to the scan.
                    if (storeMediaData!!.isPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val it = (repository as MediaStoreRepository).clearPending(
                            storeMediaData!!.id
                        )
                            .let { if (it.isPending) null else it }

                        // If failed to clear pending, throw so the file gets scanned into the media database
                        if (it?.toString() == null) {
                            throw Exception("Failed to modifier isPending")
                        }
                    }
                    logger.i("Download_Downloader", "New media data(auto), $storeMediaData")
                }
            }

            // Success, return result
            Success(
                data = DownloadResult(
                    uri = storeMediaData!!.contentUri,
                    useLocalCache = state.data.useLocalCache
                )
            )
        } catch (e: Exception) {
            downloader.logger.e("Download_Host", "Occurred a exception when operate media data:\n${e.stackTraceToString()}")
            // Scan if occurred exceptions, must scan to update media database
            try {
                // The scan reports back asynchronously and its callback logs and releases the
                // latch. The result comes from a new find once the scan has completed.
                val scanDone = CountDownLatch(1)
                MediaScannerConnection.scanFile(
                    downloader.context,
                    arrayOf(absolutePath),
                    null
                ) { scannedPath, scannedUri ->
                    downloader.logger.i("Download_Downloader", "Scan completed, $scannedPath -> $scannedUri")
                    scanDone.countDown()
                }

                // This blocks the calling thread until the scan has completed, ten seconds at most
                // (a scan may not call back).
                scanDone.await(10, TimeUnit.SECONDS) // Waiting

                val storeMediaData = downloader.storage.find(fileType, path)

                val uri = storeMediaData?.run {
                    downloader.logger.i("Download_Downloader", "New media data(scan), $this")

                    contentUri
                }
                when {
                    // Both failure paths in this fallback return code -4.
                    uri == null -> {
                        Failure(
                            code = -4,
                            message = "刷新媒体库数据失败"
                        )
                    }

                    else -> {
                        Success(
                            data = DownloadResult(
                                uri = uri,
                                useLocalCache = state.data.useLocalCache
                            )
                        )
                    }
                }
            } catch (scanError: Exception) {
                Failure(
                    code = -4,
                    message = "刷新媒体库数据异常，msg:${scanError.message.toString()}"
                )
            }
        }
    }
}
