/*
 * Saves and finds media through MediaStore relative paths and the pending flag. `insert` writes a
 * row under the type's directory, marking it pending if asked. It then reads the row back with
 * `findById`, so callers get the values the provider actually stored. `clearPending` clears the
 * flag and reads the row again. Every query includes pending rows, so a file that was inserted
 * pending can still be found before it is published.
 */
package app.mediastore

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.provider.MediaStore
import android.provider.MediaStore.Files
import android.provider.MediaStore.MediaColumns
import android.provider.MediaStore.setIncludePending
import android.webkit.MimeTypeMap
import app.download.model.FileType
import app.download.model.MediaData
import app.download.model.MediaStoreSource
import app.media.MediaHelper
import java.io.File
import mh.awesome.log.ILogPrinter

/**
 * Implement standard saving procedure(a.k.a [MediaStore])
 */
class MediaStoreRepository(private val context: Application, private val logger: ILogPrinter) : MediaStoreSource {
    /**
     * Matches on the absolute DATA path. Unlike the legacy store, the owner, pending flag, path
     * and name all come from the provider's row.
     */
    override fun find(fileType: FileType, dest: String): MediaData? {
        val target = MediaHelper.resolveFile(fileType, dest)
        val projection = arrayOf(
            MediaColumns._ID,
            MediaColumns.OWNER_PACKAGE_NAME,
            MediaColumns.IS_PENDING,
            MediaColumns.DATA,
            MediaColumns.DISPLAY_NAME,
        )
        // Perform a query to check if the file already exists in MediaStore
        val selection = "${MediaStore.MediaColumns.DATA} = ?"
        val selectionArgs = arrayOf(target.absolutePath)
        // Without `setIncludePending`, rows that still have IS_PENDING=1 would be left out, and a
        // pending file would look missing.
        val queryUri = setIncludePending(Files.getContentUri("external"))
        context.contentResolver.query(queryUri, projection, selection, selectionArgs, null)?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val ownerIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.OWNER_PACKAGE_NAME)
            val isPendingIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)
            val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val mediaId = cursor.getLong(idIndex)
                val ownerPackageName = cursor.getString(ownerIndex)
                // Only the value 1 counts as pending. Any other stored value gives false.
                val isPending = cursor.getInt(isPendingIndex) == 1
                val filePath = cursor.getString(dataIndex)
                val displayName = cursor.getString(displayNameIndex)
                val contentUri = ContentUris.withAppendedId(fileType.contentUri, mediaId)
                return MediaData(mediaId, displayName, filePath, ownerPackageName, contentUri, isPending)
            }
        } ?: throw Exception("ContentProvider occurred a exception")

        // Reached when the cursor has no matching row.
        return null
    }

    override fun insert(fileType: FileType, dest: String, isPending: Boolean): MediaData {
        // The path here is built straight from the type directory, not through
        // `MediaHelper.resolveFile`.
        var targetFile = File("${fileType.directory}/${dest}")

        //The saved file must have an extension
        if (targetFile.extension.isBlank()) {
            // For example, a `dest` of "report" has a blank extension and becomes
            // "report.<defaultExtension>". A `dest` of "report.pdf" is kept as it is.
            targetFile = File("${targetFile.absolutePath}.${fileType.defaultExtension}")
        }

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, targetFile.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(targetFile.extension))
        // The parent directory is stored without its leading slash, so "/A/b/x.jpg" gives the
        // relative path "A/b".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, targetFile.parent!!.removePrefix("/"))

        // Place a temporary flag on it so that other apps will not access it in advance!!
        if (isPending) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resultUri = context.contentResolver.insert(fileType.contentUri, values)
            ?: throw Exception("Insert failed, $this")
        val id = ContentUris.parseId(resultUri)
        // The row is read back so that the returned owner, path and URI are the provider's values,
        // not the local ones.
        return findById(id) ?: throw Exception("Store succeeded, but media data still is null!!")
    }

    /**
     * Finds a row by `_ID`, including pending rows, and works out which file type it belongs to
     * from its relative path.
     */
    fun findById(id: Long): MediaData? {
        val projection = arrayOf(
            MediaColumns.OWNER_PACKAGE_NAME,
            MediaColumns.IS_PENDING,
            MediaColumns.DATA,
            MediaColumns.DISPLAY_NAME,
            MediaColumns.RELATIVE_PATH,
        )
        val selection = "${MediaStore.MediaColumns._ID} = ?"
        val selectionArgs = arrayOf("$id")
        val queryUri = setIncludePending(Files.getContentUri("external"))
        context.contentResolver.query(queryUri, projection, selection, selectionArgs, null)?.use { cursor ->
            val ownerIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.OWNER_PACKAGE_NAME)
            val isPendingIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)
            val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val relativePathIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
            while (cursor.moveToNext()) {
                val ownerPackageName = cursor.getString(ownerIndex)
                val isPending = cursor.getInt(isPendingIndex) == 1
                val filePath = cursor.getString(dataIndex)
                val displayName = cursor.getString(displayNameIndex)
                // The relative path must be present, because the file type is derived from it.
                val relativePath = cursor.getString(relativePathIndex)!!
                // The directories are checked in this order, and the first one contained in the
                // path wins.
                val fileType = when {
                    relativePath.contains(FileType.IMAGE.directory) -> FileType.IMAGE
                    relativePath.contains(FileType.VIDEO.directory) -> FileType.VIDEO
                    relativePath.contains(FileType.AUDIO.directory) -> FileType.AUDIO
                    relativePath.contains(FileType.FILE.directory) -> FileType.FILE
                    else -> null
                }
                // When no type directory matches, the URI falls back to the Files URI with pending
                // included.
                val contentUri = ContentUris.withAppendedId(fileType?.contentUri ?: queryUri, id)
                return MediaData(id, displayName, filePath, ownerPackageName, contentUri, isPending)
            }
        } ?: throw Exception("ContentProvider occurred a exception")
        return null
    }

    /**
     * Setting IS_PENDING to 0 publishes the row. An update that changes no row throws, and
     * otherwise the fresh row is returned.
     */
    fun clearPending(id: Long): MediaData {
        val contentValues = ContentValues().apply {
            put(MediaColumns.IS_PENDING, 0)
        }
        val queryUri = setIncludePending(Files.getContentUri("external"))
        // The row is addressed on the Files URI with pending included, so that the update can
        // still match a row that is pending.
        val contentUri = ContentUris.withAppendedId(queryUri, id)
        val updateCount = context.contentResolver.update(contentUri, contentValues, null, null)
        if (updateCount <= 0) {
            throw Exception("Update failed")
        }
        return findById(id) ?: throw Exception("MediaData can't retrieve")
    }
}
