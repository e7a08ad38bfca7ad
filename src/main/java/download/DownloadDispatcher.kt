/*
 * Holds the host lists for the downloader and runs scheduling work one job at a time. It does this
 * by launching each job on a default-dispatcher scope behind a mutex. Waiting and active hosts are
 * meant to be changed only inside runLocked.
 */
package download

import app.download.DefaultPriority
import app.download.Downloader
import app.download.HighPriority
import app.download.MiddlePriority
import com.dordevo.auto.runtime.DispatchingThreadFactory
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class DownloadDispatcher(val downloader: Downloader) {

    /** Used to protect variables below. */
    private val mutex = Mutex()
    /**
     * Jobs passed to runLocked are launched here.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    /** Executes calls. */
    val executor = ThreadPoolExecutor(
        1,
        downloader.parallelismLimit.limitFor(HighPriority),
        60, TimeUnit.SECONDS,
        SynchronousQueue(),
        DispatchingThreadFactory(this, 2),
    )

    /** Hosts currently running. */
    val activeHosts = mutableListOf<DownloadHost>()
    val waitingHosts = mutableListOf<DownloadHost>()
    /**
     * Checked by DownloadCall.cancel before it schedules host removal.
     */
    val isStopped = AtomicBoolean(false)

    val threadState = ThreadLocal<Any>()

    /**
     * The counts are cumulative, so middle includes default and high includes middle. For example,
     * 2 default, 1 middle and 3 high hosts are logged as 2, 3 and 6.
     */
    fun logParallelCount(keyword: String) {
        var defaultCount = 0
        var middleCount = 0
        var highCount = 0
        activeHosts.forEach {
            when (it.maxPriority) {
                DefaultPriority -> {
                    defaultCount++
                }

                MiddlePriority -> {
                    middleCount++
                }

                HighPriority -> {
                    highCount++
                }
            }
        }
        middleCount += defaultCount
        highCount += middleCount
        downloader.logger.i(
            "Download_Downloader",
            "当前并行数($keyword)->default:$defaultCount, middle:$middleCount, high:$highCount",
        )
    }

    /**
     * Returns the launched Job at once, so a caller that needs the work done must join it. The
     * unlock sits in finally so that a throwing function does not leave the mutex held.
     */
    fun runLocked(function: suspend () -> Unit): Job {
        return scope.launch {
            mutex.lock()
            try {
                function()
            } finally {
                mutex.unlock()
            }
        }
    }
}
