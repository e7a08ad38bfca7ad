/*
 * Holds one progress snapshot and, when invoked, hands the stored byte counts and percentage to
 * the listener unchanged.
 */
package download

import app.download.DownloadProgressListener

class ProgressNotifier(val listener: DownloadProgressListener,
                       val bytesDone: Long,
                       val bytesTotal: Long,
                       val percent: Int) {

    suspend operator fun invoke() {
        listener.onProgress(bytesDone, bytesTotal, percent)
    }
}
