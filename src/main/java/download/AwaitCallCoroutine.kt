/*
 * Turns the callback-based download call into a suspending function that returns the
 * DownloadFinished state once the enqueued call reports it.
 */
package download

import app.download.DownloadFinished
import app.download.DownloadProgressListener
import app.download.ProgressSink
import kotlinx.coroutines.suspendCancellableCoroutine

class AwaitCallCoroutine(val call: DownloadCall,
                         val listener: DownloadProgressListener?,
                         val callback: ProgressSink?) {

    suspend fun run(): DownloadFinished {
        // run stays suspended until CombinedStateListener sees a finished state or the coroutine
        // is cancelled.
        return suspendCancellableCoroutine { continuation ->
            call.enqueue(CombinedStateListener(listener, continuation, callback))
        }
    }

}
