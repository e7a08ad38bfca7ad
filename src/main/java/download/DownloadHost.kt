/*
 * Shares one download among the DownloadCall objects attached to it and fans progress and the
 * final state out to each of them. attachCall adds a call and pushes the retry deadline forward.
 * onProgress records progress in the cache store when resuming is possible, then reports a
 * percentage to every call. finish either schedules a delayed relaunch for a code -1 failure
 * inside the retry window, or completes the host: it notifies all calls, leaves the dispatcher's
 * queues and starts pending hosts. cancel stops both jobs and finishes with a failure.
 */
package download

import app.download.DefaultPriority
import app.download.DownloadFinished
import app.download.DownloadProgressListener
import app.download.DownloadRequest
import app.download.DownloadStarted
import app.download.Downloader
import app.download.FileDownloader
import app.download.Failure
import app.download.Priority
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class DownloadHost(val downloader: Downloader, val request: DownloadRequest, val callPool: DownloadDispatcher) {
    @Volatile
    lateinit var headers: ResponseHeaders
    @Volatile
    var downloadJob: Job? = null
    @Volatile
    var retryJob: Job? = null
    @Volatile
    var created = AtomicBoolean(false)
    @Volatile
    var started = false
    @Volatile
    var canceled = false
    @Volatile
    var completed = false
    /**
     * Epoch milliseconds before which a code -1 failure is retried rather than completing the
     * host; the initial 0 means no retry window.
     */
    @Volatile
    var retryDeadline = 0L

    var startTime = 0L

    var progressTime = 0L

    /** 中转列表，实际的回调由它代理 */
    @Volatile
    var calls = listOf<DownloadCall>()

    /**
     * Only the first updateState call gets past getAndSet, because getAndSet returns the previous
     * value.
     */
    @Volatile
    var hasFetchedHeaders = AtomicBoolean(false)

    /**
     * Ids are process-wide and start at 50000; here they appear only in logs and toString.
     */
    val hostId = idCounter.getAndIncrement()

    companion object {
        private val idCounter = AtomicInteger(50_000)
    }

    /**
     * Highest priority among the attached calls, or DefaultPriority when none are attached.
     */
    val maxPriority: Priority
        get() = calls.maxOfOrNull { it.request.priority } ?: DefaultPriority

    init {
        downloader.logger.i(
            "Download_Host", "Host创建->$this"
        )
    }

    override fun toString(): String {
        return "id:$hostId, request:$request"
    }

    fun updateState(state: DownloadFinished) {
        if (canceled) return
        // Later or concurrent calls return at once, so DownloadCompleteLambda runs at most once
        // per host.
        if (hasFetchedHeaders.getAndSet(true)) { return }
        callPool.runLocked {
            DownloadCompleteLambda(this, state)()
        }
    }

    fun onProgress(downloadLength: Long, contentLength: Long) {
        if (canceled) return
        // headers must already be assigned, or the lateinit read throws.
        if (canResume()) {
            downloader.cacheStore.onProgress(request.uniqueId, downloadLength)
        }
        // For example, 512 of 2048 bytes gives 25. A zero contentLength gives 100 for any positive
        // length, because infinity is clamped, and 0 for a zero length, because NaN converts to 0.
        val progress = (downloadLength.toDouble() / contentLength * 100).toInt().coerceAtMost(100)
        downloader.logger.d(
            "Download_Host", "Host进度变更->id:$hostId - $progress%"
        )
        for (call in calls) {
            call.downloader.logger.d(
                "Download_Call", "Call进度变更->${call.id} - $progress%"
            )
            call.bytesFlow.value = progress
            (call.responseCallback as? DownloadProgressListener)?.let {
                // Listener callbacks are launched on FileDownloader.scope, so a slow listener does
                // not hold up this loop; bytesFlow is set synchronously.
                FileDownloader.scope.launch {
                    it.onProgress(downloadLength, contentLength, progress)
                }
            }
        }
    }

    fun cancel() {
        downloader.logger.i("Download_Host", "Host取消->id:$hostId, started:$started, canceled:$canceled, completed:$completed")
        // cancel must run at most once and only on an unfinished host, or check throws
        // IllegalStateException.
        check(!completed)
        check(!canceled)
        canceled = true
        downloadJob?.cancel()
        retryJob?.cancel()
        (this as DownloadJob).cancelRequested = true
        // Code 0 is not -1, so finish skips the retry branch and completes the host immediately.
        finish(Failure(code = 0, message = "取消下载"))
    }

    fun finish(state: DownloadFinished) {
        check(!completed)
        // 延迟关闭
        if (System.currentTimeMillis() < retryDeadline) {
            // For example, with retryTimeout 30000 and the last attach at t=1000, a code -1
            // failure at t=20000 is retried, but one at t=40000 completes the host.
            if (state is Failure && state.code == -1) {
                // 发起重试
                downloader.logger.i(
                    "Download_Host", "Host即将重试->id:$hostId, state:$state"
                )
                // completed stays false here, so the relaunched download can call finish again;
                // cancel stops this job through retryJob.
                retryJob = callPool.scope.launch {
                    DelayedHostLaunchLambda(this@DownloadHost)()
                }
                return
            }
        }
        downloader.logger.i(
            "Download_Host", "Host完成->id:$hostId, spent:${System.currentTimeMillis() - startTime}ms, started:$started, state:$state"
        )
        // Set before notifying, so any later attachCall or match check on this host throws.
        completed = true
        // 下载完毕，向所有回调推送状态
        for (call in calls) {
            call.setState(state)
        }
        // 从等待和活动队列中移除
        callPool.waitingHosts.remove(this)
        callPool.activeHosts.remove(this)
        callPool.logParallelCount("完成")
        // 自动启动队列中的Host
        if (!callPool.isStopped.get()) {
            callPool.runLocked {
                PendingHostStarter(callPool)()
            }
        }
    }

    fun attachCall(call: DownloadCall) {
        downloader.logger.i("Download_Host", "Host被连接->id:$hostId, callId:${call.id}, callCount:${calls.size}")
        check(!completed)
        // 对应回调移到任务下
        calls = calls + call
        // 重置延迟截止时间
        retryDeadline = System.currentTimeMillis() + downloader.retryTimeout
        // 已经开始下载时立即同步开始状态
        if (started) {
            // A call that attaches after the download has started would miss that transition, so
            // it gets DownloadStarted here.
            call.setState(DownloadStarted)
        }
    }

    fun canResume(): Boolean {
        // True when ETag resumption is enabled and an ETag exists, or when length resumption is
        // enabled and the total length is positive.
        return (downloader.cachePolicy.resumeByEtag && headers.etag.isNotBlank()) || (downloader.cachePolicy.resumeByLength && headers.contentLength > 0)
    }

    fun matchesCall(call: DownloadCall): Boolean {
        check(!completed)
        return call.downloader == downloader && call.request == request
    }

    fun matchesStorage(call: DownloadCall): Boolean {
        check(!completed)
        // Only the target path is compared, so different requests that write the same file also
        // match.
        return call.request.absolutePath == request.absolutePath
    }
}
