package app.media

import android.os.Environment
import app.download.model.FileType
import java.io.File
import mh.awesome.environmentcheck.checker.formatFileSize

object MediaHelper {

    /**
     * The file [dest] names under the public directory of [fileType]; a name without an extension
     * gets the type's default one, as MediaStoreRepository.insert names it.
     */
    fun resolveFile(fileType: FileType, dest: String): File {
        val file = File(Environment.getExternalStoragePublicDirectory(fileType.directory), dest)
        return if (file.extension.isBlank()) File("${file.absolutePath}.${fileType.defaultExtension}") else file
    }

    /**
     * A byte count for logs, e.g. 1536 gives "1.5 KB".
     */
    fun formatFileSize(size: Long): String = size.formatFileSize()
}
