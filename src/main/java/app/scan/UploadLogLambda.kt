package app.scan

import java.io.File
import mh.awesome.log.upload.UploadLogState

/**
 * The log upload's progress on the sidebar (percent); once it ends, the log copies made for it
 * are removed.
 */
class UploadLogLambda(
    private val scriptLogDir: File,
    private val melodyLogDir: File,
    private val viewModel: ScanViewModel,
) : (UploadLogState) -> Unit {
    override fun invoke(state: UploadLogState) {
        when (state) {
            UploadLogState.Zipping -> viewModel.progressState.postValue(0)
            is UploadLogState.Uploading -> if (state.total > 0) {
                viewModel.progressState.postValue((state.cur * 100 / state.total).toInt())
            }
            is UploadLogState.Finish -> {
                scriptLogDir.deleteRecursively()
                melodyLogDir.deleteRecursively()
            }
        }
    }
}
