/*
 * Content Uri of a finished download, plus the useLocalCache flag carried through post-processing.
 */
package app.download

import android.net.Uri

data class DownloadResult(
    val uri: Uri,
    val useLocalCache: Boolean
)
