/*
 * Splits one download's events: a finished state resumes the awaiting coroutine, every state goes
 * to the optional sink, and progress goes only to the optional delegate.
 */
package download

import app.download.DownloadFinished
import app.download.DownloadProgressListener
import app.download.OrderedKey
import app.download.ProgressSink
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CombinedStateListener(
    val delegate: DownloadProgressListener?,
    val continuation: CancellableContinuation<DownloadFinished>,
    val callback: ProgressSink?
) : DownloadProgressListener {
    override fun onState(state: OrderedKey) {
        if (state is DownloadFinished) {
            continuation.resume(state)
        }
        // The awaiting coroutine is resumed before the sink is told about the finished state.
        callback?.onState(state)
    }

    override fun onProgress(offset: Long, total: Long, percentage: Int) {
        delegate?.onProgress(offset, total, percentage)
    }
}
