/*
 * Models one download request as a call with an id, tags and an observable state held in state
 * flows. Callers enqueue it once with a sink. The call is then marked waiting and handed to the
 * downloader's scheduler. State changes pass through setState, which is guarded by a shared lock
 * and reported to the sink asynchronously. Once a finished state is stored, it never changes
 * again.
 */
package download

import app.download.DownloadFinished
import app.download.DownloadRequest
import app.download.DownloadStarted
import app.download.Downloader
import app.download.Failure
import app.download.FileDownloader
import app.download.IdleState
import app.download.OrderedKey
import app.download.ProgressSink
import app.download.StateLevel
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DownloadCall internal constructor(val downloader: Downloader, val request: DownloadRequest, tags: LinkedHashSet<Any>) {

    companion object {
        /**
         * Shared by every call, so ids are unique within the process and start at 10000.
         */
        private val idGenerator = AtomicInteger(10000)
    }

    val tags: Set<Any> = tags
    val id = idGenerator.andIncrement
    val lock = Any()
    internal var responseCallback: ProgressSink? = null
    val bytesFlow = MutableStateFlow(0)
    val stateFlow = MutableStateFlow<OrderedKey>(IdleState)
    val state get() = stateFlow.value

    fun cancel(reason: String) {
        downloader.logger.i("Download_Call", "Call取消->id:${id}, state:${state}, reason:${reason}")
        synchronized(lock) {
            // A call that has already finished keeps its result, and cancelling it does nothing
            // more.
            if (state is DownloadFinished) return
            setState(Failure(code = 0, message = reason))
        }
        // Host removal runs as a scheduler job and is skipped once the scheduler has stopped.
        downloader.scheduler.let {
            if (!it.isStopped.get()) it.runLocked { hostCallRemover(it, this@DownloadCall) }
        }
    }

    fun enqueue(sink: ProgressSink) {
        downloader.logger.i("Download_Call", "Call入队->${this@DownloadCall}, state${state}")
        synchronized(lock) {
            // Only a call that is idle or lower may be enqueued; otherwise check throws
            // IllegalStateException.
            check(state <= IdleState) { "状态异常:${state}" }
            setState(StateLevel.Waiting)
        }
        // The sink is set after the Waiting state, so it is not told about Waiting.
        responseCallback = sink
        downloader.scheduler.let {
            it.runLocked { callEnqueueTask(it, this@DownloadCall) }
        }
    }

    fun setState(state: OrderedKey) {
        downloader.logger.i("Download_Call", when (state) {
            IdleState -> "Call闲置->id:${id}"
            StateLevel.Waiting -> "Call等待中->id:${id}"
            DownloadStarted -> "Call下载中->id:${id}"
            is DownloadFinished -> "Call完成->id:${id}, state:${state}"
        })
        synchronized(lock) {
            // Later states are dropped once the call is finished.
            if (this.state is DownloadFinished) return
            stateFlow.value = state
        }
        responseCallback?.let {
            // The sink is invoked in a new coroutine, outside the lock.
            FileDownloader.scope.launch { it.onState(state) }
        }
    }

    override fun toString(): String {
        return "DownloadCall(id=$id, request=$request, tags=$tags)"
    }
}
