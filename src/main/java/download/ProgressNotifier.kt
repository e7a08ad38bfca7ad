/*
 * Wraps one progress report and forwards it to the listener when invoked.
 */
package download

import app.download.DownloadListener2

class ProgressNotifier(val listener: DownloadListener2,
                       val bytesDone: Long,
                       val bytesTotal: Long,
                       val percent: Int) {

    suspend operator fun invoke() {
        listener.onProgress(bytesDone, bytesTotal, percent)
    }
}
