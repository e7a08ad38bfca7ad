package app.media

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.download.model.FileType
import app.filestore.FileStoreModel
import app.fileutil.MimeTypes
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

    /**
     * Splits [dest] (relative to the public directory of [fileType]) into the MediaStore relative
     * path, the display name (with the type's default extension if it has none) and that
     * extension; null when [dest] names no file.
     */
    fun parseMediaPath(dest: String, fileType: FileType): Triple<String, String, String>? {
        val file = File(dest.trim('/'))
        if (file.name.isBlank()) return null
        val displayName = if (file.extension.isBlank()) "${file.name}.${fileType.defaultExtension}" else file.name
        val relativePath = listOfNotNull(fileType.directory, file.parent).joinToString("/") + "/"
        return Triple(relativePath, displayName, File(displayName).extension)
    }

    /**
     * The absolute file path (MediaStore DATA column) of [displayName] under [relativePath] on
     * external storage.
     */
    fun buildDataPath(relativePath: String, displayName: String): String =
        File(File(Environment.getExternalStorageDirectory(), relativePath), displayName).absolutePath

    /**
     * The MediaStore row whose file is [dest] under the public directory of [fileType]; null when
     * there is none. [includePending] also finds rows still pending (Android 10 and up).
     */
    fun findMedia(context: Context, fileType: FileType, dest: String, includePending: Boolean): FileStoreModel? {
        val (relativePath, displayName, _) = parseMediaPath(dest, fileType) ?: return null
        var queryUri = MediaStore.Files.getContentUri("external")
        if (includePending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            queryUri = MediaStore.setIncludePending(queryUri)
        }
        @Suppress("DEPRECATION")
        context.contentResolver.query(
            queryUri,
            arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA} = ?",
            arrayOf(buildDataPath(relativePath, displayName)),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                return FileStoreModel(
                    id = id,
                    displayName = displayName,
                    relativePath = relativePath,
                    ownerPackageName = null,
                    contentUri = ContentUris.withAppendedId(fileType.contentUri, id),
                    isPending = false
                )
            }
        }
        return null
    }

    /**
     * Inserts a row for [dest] under the public directory of [fileType] through RELATIVE_PATH
     * (Android 10 and up); throws when the provider refuses it.
     */
    fun insertMedia(context: Context, fileType: FileType, dest: String, isPending: Boolean): FileStoreModel {
        val (relativePath, displayName, suffix) = parseMediaPath(dest, fileType)
            ?: throw IllegalArgumentException("Invalid media path: $dest")
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, MimeTypes.fromExtension(suffix))
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            if (isPending) put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = context.contentResolver.insert(fileType.contentUri, values)
            ?: throw Exception("Insert failed, $values")
        return FileStoreModel(
            id = ContentUris.parseId(uri),
            displayName = displayName,
            relativePath = relativePath,
            ownerPackageName = context.packageName,
            contentUri = uri,
            isPending = isPending
        )
    }

    /**
     * Deletes the row (and so the file) of [dest]; false when there is no such row or it could
     * not be deleted.
     */
    fun deleteMedia(context: Context, fileType: FileType, dest: String): Boolean {
        val media = findMedia(context, fileType, dest, true) ?: return false
        return context.contentResolver.delete(media.contentUri, null, null) > 0
    }

    /**
     * Deletes every row of [fileType] whose file lies under the directory [dest]; returns how
     * many were deleted.
     */
    fun deleteDir(context: Context, fileType: FileType, dest: String): Int {
        val dir = File(Environment.getExternalStoragePublicDirectory(fileType.directory), dest.trim('/'))
        // % and _ in the path are matched literally
        val pattern = dir.absolutePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"
        @Suppress("DEPRECATION")
        return context.contentResolver.delete(
            fileType.contentUri,
            "${MediaStore.MediaColumns.DATA} LIKE ? ESCAPE '\\'",
            arrayOf(pattern)
        )
    }
}
