package app.download

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.download.model.MediaStoreSource
import app.mediastore.LegacyMediaStore
import app.mediastore.MediaStoreRepository
import download.DownloadCall
import download.DownloadDispatcher
import download.poolShutdownTask
import java.util.concurrent.TimeUnit
import mh.awesome.download.persistent.DownloaderRoomDatabase
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class Downloader internal constructor(
    context: Application,
    okHttpClient: OkHttpClient,
    config: Config
) {

    val context: Context = context

    /**
     * Logger config proxy
     */
    val logger = config.logger

    /**
     * Download parallels config proxy
     */
    val parallelismLimit = config.parallelismLimit

    /**
     * Cache policy config proxy
     */
    val cachePolicy = config.cachePolicy

    /**
     * Retry timeout interval in milliseconds
     */
    val retryTimeout = config.retryTimeout

    /**
     * Implement the storage feature, which means how to deal with the media database.
     */
    val storage: MediaStoreSource

    /**
     * Store of the download caches.
     */
    val cacheStore: DownloadCacheStore

    /**
     * Http client used for downloading
     */
    val httpClient: OkHttpClient

    /**
     * The task scheduler
     */
    val scheduler: DownloadDispatcher

    init {
        // Build storage
        val dispatcher: Dispatcher
        val okHttpClientBuilder: OkHttpClient.Builder
        // From API 30 on, storage is LiteStorage30, and MediaDownloadRequest relies on this when
        // it casts storage.
        storage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaStoreRepository(context, logger)
        } else {
            // Before API 30, missing storage permissions are only logged and construction carries
            // on.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                logger.w("LiteStorage", "Missing permission ${Manifest.permission.WRITE_EXTERNAL_STORAGE}")
            }
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                logger.w("LiteStorage", "Missing permission ${Manifest.permission.READ_EXTERNAL_STORAGE}")
            }
            LegacyMediaStore(context, logger)
        }
        // Build cache store, the database factory is looked up reflectively
        cacheStore = try {
            // The static create(Context, String) is invoked with a null receiver and the database
            // name "downloader". Any failure is logged, and construction then ends with a
            // NullPointerException.
            val methodToInvoke = DownloaderRoomDatabase::class.java
                .getMethod(
                    "create",
                    Context::class.java,
                    String::class.java
                ).invoke(null, context, "downloader")
            methodToInvoke as DownloadCacheStore
        } catch (e: Throwable) {
            logger.e(e.stackTraceToString())

            (null)!!
        }

        // Build http client
        okHttpClientBuilder = okHttpClient.newBuilder().apply {
            // With no overall limit, a long download is cut off only by the 10-second connect,
            // read or write limits below.
            callTimeout(0, TimeUnit.SECONDS) // 0 disables the overall call timeout
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            // A fresh Dispatcher keeps this client's queue and concurrency apart from the supplied
            // client's.
            dispatcher = Dispatcher()
            this.dispatcher(dispatcher)
        }
        // Every field is set before the scheduler is built, because DownloadHost receives this
        // Downloader.
        httpClient = okHttpClientBuilder.build()

        // Build task host
        scheduler = DownloadDispatcher(this)
    }

    /**
     * A call for [request]; calls with equal requests share one host while they run.
     */
    fun newCall(request: DownloadRequest, tags: Set<Any>): DownloadCall =
        DownloadCall(this, request, LinkedHashSet(tags))

    /**
     * Cancels every host, stops the executor and closes the cache store; later calls fail to
     * enqueue.
     */
    fun close() {
        if (scheduler.isStopped.getAndSet(true)) return
        scheduler.runLocked {
            poolShutdownTask(scheduler)
            cacheStore.release()
        }
    }
}
