/*
 * Wraps the system DownloadManager to enqueue downloads, track each one by its download id and
 * report progress and completion to a listener per task. A download call builds a Task, rejects it
 * if taskMap already holds an equal Task, then enqueues a request and stores the Task under the
 * returned id while starting a shared 200 ms timer. Each timer tick queries every tracked id and
 * reports bytes for running downloads; once the map is empty, the tick cancels and clears the
 * timer. The instance is also the receiver for completion broadcasts, so init must run before
 * results can arrive. taskMap changes and the timer lifecycle are guarded by locking on the
 * instance.
 */
package mh.awesome.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.net.toUri
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.fixedRateTimer

/** 使用 [download] 方法开始下载任务。使用 [context.registerReceiver] 注册广播接收下载结果。
 * 使用[downloadManager]获取系统Api直接操作，如：cancel或获取文件路径等元素。
 * 使用[getDownloadStatus]返回下载情况(status,bytesSoFar,totalBytes)
 *
 * ---------下载进度---------
 * 因为下载使用系统API无轮询接口返回状态。
 * 所以使用定时器，定时刷新获取当前进度。
 * [taskMap]中任务内会保存一个 [DownloadListener] 对象(默认为null)，用以回调任务状态：[DownloadListener.onFailure],[DownloadListener.onProgress],[DownloadListener.onSuccess]
 * ---------下载进度---------
 */
open class MDownloadManager(
    val context: Context,
) : BroadcastReceiver() {

    companion object {
        const val FAILURE_DOWNLOAD_FAILED = "下载失败"
        const val FAILURE_SIMILAR_TASK = "存在相同的任务"
    }

    /**
     * 通知栏显示进度条。
     */
    open val isShowNotification = true

    /**
     * downloadId <-> Task
     */
    val taskMap = ConcurrentHashMap<Long, Task>()

    /**
     * The service is looked up on every access, and the !! throws if that lookup yields null.
     */
    val downloadManager: DownloadManager
        get() = context.getSystemService(DownloadManager::class.java)!!

    /**
     * Subclass hook that onReceive calls before the task's listener; the default does nothing.
     */
    open fun dispatchResult(task: Task, result: MResult<Uri?>) {}

    /**
     * Runs on the timer thread and holds the instance lock, so enqueue, cancel and completion
     * can't interleave with a tick's decision to stop the timer.
     */
    private val progressTask: (TimerTask) -> Unit = { _: TimerTask ->
        synchronized(this) {
            // A cancelled Timer can't be reused, so nulling it lets startTimer create a fresh one
            // for the next download.
            if (taskMap.isEmpty()) {
                progressTimer?.cancel()
                progressTimer = null
            } else {
                taskMap.forEach { (downloadId, task) ->
                    val (status, byteSoFar, totalBytes) = getDownloadStatus(downloadId)
                    // Pending, paused and finished downloads report nothing here; completion is
                    // reported only through onReceive.
                    if (status == DownloadManager.STATUS_RUNNING) {
                        task.callback?.onProgress(byteSoFar, totalBytes)
                    }
                }
            }
        }
    }

    private var progressTimer: Timer? = null

    /**
     * 获取下载的当前下载状态(status,bytesSoFar,totalBytes)
     */
    fun getDownloadStatus(downloadId: Long): Triple<Int, Long, Long> {
        // Reads the single row for this id; a null or empty cursor, for example after remove,
        // yields (-1, 0, 0), and -1 matches no STATUS_ constant.
        val query = DownloadManager.Query().setFilterById(downloadId)
        downloadManager.query(query)?.use {
            if (it.moveToFirst()) {
                val status = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val bytesSoFar =
                    it.getLong(it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalBytes = it.getLong(it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                return Triple(status, bytesSoFar, totalBytes)
            }
        }
        return Triple(-1, 0L, 0L)
    }

    fun init() {
        // Must precede any download. Pair each call with one recycle, because unregisterReceiver
        // throws if the receiver isn't registered.
        context.registerReceiver(this, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * 回收操作
     */
    fun recycle() {
        context.unregisterReceiver(this)
        progressTimer?.cancel()
        synchronized(this) {
            // cancel removes entries while this loop iterates, which ConcurrentHashMap's iteration
            // tolerates; its nested lock is reentrant on this thread.
            taskMap.forEach { (downloadId, _) ->
                cancel(downloadId)
            }
            taskMap.clear()
        }
    }

    /**
     * 判断是否存在下载任务
     */
    fun existTask(task: Task): Boolean {
        // Linear scan over values using Task equality, not a lookup by id.
        return taskMap.containsValue(task)
    }

    /**
     * 取消任务
     */
    fun cancel(downloadId: Long): Boolean {
        synchronized(this) {
            // Dropping the task first means a later completion broadcast for this id finds nothing
            // and is ignored.
            taskMap.remove(downloadId)
        }
        // True only when the system removed at least one download row.
        return downloadManager.remove(downloadId) >= 1
    }


    /**
     * 下载文件至默认位置
     */
    fun download(url: String, dirsType: String, subPath: String, callback: DownloadListener): Long {
        val task = Task(Encoder.md5(url), url, dirsType + subPath)
        // If an equal Task is already tracked, nothing is enqueued, the listener gets code 0 and
        // the caller gets -1.
        return if (!taskMap.containsValue(task)) {
            enqueueNewTask(task, url, dirsType, subPath, callback)
        } else {
            callback.onFailure(FAILURE_SIMILAR_TASK, 0)
            -1
        }
    }


    /**
     * 下载文件至指定路径
     */
    fun download(url: String, filePath: String, callback: DownloadListener): Long {
        val task = Task(Encoder.md5(url), url, filePath)
        return if (!taskMap.containsValue(task)) {
            enqueueNewTask(task, url, filePath, callback)
        } else {
            callback.onFailure(FAILURE_SIMILAR_TASK, 0)
            -1
        }

    }

    private fun enqueueNewTask(
        task: Task, url: String, filePath: String, callback: DownloadListener
    ): Long {
        val request = DownloadManager.Request(url.toUri()).apply {
            setDestinationUri(File(filePath).toUri())
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            setNotificationVisibility(
                if (isShowNotification) {
                    DownloadManager.Request.VISIBILITY_VISIBLE
                } else {
                    DownloadManager.Request.VISIBILITY_HIDDEN
                }
            )
        }
        // The id exists only after enqueue, so the map can't be filled before this call.
        val downloadId = downloadManager.enqueue(request)
        synchronized(this) {
            task.callback = callback
            task.downloadId = downloadId
            taskMap[downloadId] = task
            // Started once the task is in the map, under the lock that the timer's run takes, so
            // the timer can't find the map empty and stop before this download is tracked.
            startTimer()
        }
        return downloadId
    }

    private fun enqueueNewTask(
        task: Task, url: String, dirsType: String, subPath: String, callback: DownloadListener
    ): Long {
        val request = DownloadManager.Request(url.toUri()).apply {
            setDestinationInExternalPublicDir(dirsType, subPath)
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        }
        val downloadId = downloadManager.enqueue(request)
        synchronized(this) {
            task.callback = callback
            task.downloadId = downloadId
            taskMap[downloadId] = task
            startTimer()
        }
        return downloadId
    }

    private fun startTimer() {
        if (progressTimer == null) {
            // Non-daemon thread; the first tick runs at once, then every 200 ms.
            progressTimer = fixedRateTimer("DownloadProgress", false, 0, 200, progressTask)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            return
        }
        // A missing extra gives -1, which then matches no tracked task.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val task = taskMap[id] ?: return
        val downloadStatus = getDownloadStatus(id)
        // Statuses other than success or failure dispatch nothing, but the task is still removed
        // below.
        when (downloadStatus.first) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                val uri = downloadManager.getUriForDownloadedFile(id)
                dispatchResult(task, MResult.Success(uri))
                task.callback?.onSuccess(uri!!, downloadStatus.second)
            }

            DownloadManager.STATUS_FAILED -> {
                dispatchResult(task, MResult.Failure(FAILURE_DOWNLOAD_FAILED))
                task.callback?.onFailure(FAILURE_DOWNLOAD_FAILED, downloadStatus.second)
            }
        }
        synchronized(this) {
            // After removal, the next timer tick stops the timer if no task is left.
            taskMap.remove(task.downloadId)
        }
    }
}
