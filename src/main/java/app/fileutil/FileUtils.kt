package app.fileutil

import java.io.File

/**
 * Provide some file utils
 */
object FileUtils {

    /**
     * Delete a file.
     * If the file is a directory, delete all the files under it
     *
     * @param file The file delete handle
     * @param excludeFiles When files whose name matches one of these names, they will be rejected to be deleted
     * @return the count of deleted file
     */
    fun deleteExcluding(file: File?, vararg excludeFiles: String?): Int {
        if (file == null || !file.exists()) {
            return 0
        }
        var deletedCount = 0
        if (file.isDirectory) {
            val children = file.listFiles()
            // A directory counts here only if it was already empty and its name is not excluded.
            deletedCount += if (!children.isNullOrEmpty() || !file.isNotExcluded(*excludeFiles)) {
                0
            } else {
                if (file.delete()) 1 else 0
            }
            // Children are deleted with the same exclusions, and an excluded directory keeps its contents.
            if (file.isNotExcluded(*excludeFiles)) {
                children?.forEach { child ->
                    deletedCount += deleteExcluding(child, *excludeFiles)
                }
            }
        }
        val result = if (excludeFiles.isEmpty()) {
            file.delete()
        } else {
            file.isNotExcluded(*excludeFiles) && file.delete()
        }

        if (result) {
            deletedCount++
        }
        return deletedCount
    }

    private fun File.isNotExcluded(vararg excludeFiles: String?): Boolean {
        for (excludeFile in excludeFiles) {
            // Null exclusion names are skipped.
            if (excludeFile == null) continue
            // Matching ignores case: an exclusion of "data.db" protects "Data.DB".
            val isMatched = excludeFile.equals(this.name, ignoreCase = true)
            if (isMatched) {
                return false
            }
        }
        return true
    }
}
