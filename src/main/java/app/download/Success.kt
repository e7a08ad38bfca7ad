/*
 * Finished state for a successful download, carrying its DownloadResult.
 */
package app.download

data class Success(val data: DownloadResult) : DownloadFinished()
