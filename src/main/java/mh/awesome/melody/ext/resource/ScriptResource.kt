/*
 * Holds one script resource to download, with its URL, optional size and MD5 checks, save location
 * and lifetime, plus shared limits.
 */
package mh.awesome.melody.ext.resource

import app.download.model.FileType
import java.util.concurrent.TimeUnit

data class ScriptResource(
    val uniqueId: String,
    val scriptUid: String,
    val url: String,
    val size: Long?,
    val md5: String?,
    val saveTypeAndPath: Pair<FileType, String>,
    val lifeDuration: Long,
    val updateLastModified: Boolean,
    val targetLastModified: Long?,
) {

    companion object {
        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes (500 MiB), computed in Long arithmetic.
         */
        const val FILE_MAX_SIZE_LIMIT: Long = 500L * 1024 * 1024
        // Seven days, in seconds
        val DEFAULT_LIFE_DURATION: Long = TimeUnit.DAYS.toSeconds(7)
    }

}
