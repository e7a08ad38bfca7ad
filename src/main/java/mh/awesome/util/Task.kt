/*
 * Describes one download job whose identity rests only on its id, URL and file path.
 */
package mh.awesome.util

class Task(
    val taskId: String,
    val url: String,
    val filePath: String,
    var downloadId: Long = -1,
    var callback: DownloadListener? = null
) {
    /**
     * downloadId and callback are left out, so assigning an id keeps equality and hash stable.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Task) {
            return false
        }
        return this.taskId == other.taskId
                && this.url == other.url
                && this.filePath == other.filePath
    }

    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + filePath.hashCode()
        return result
    }
}
