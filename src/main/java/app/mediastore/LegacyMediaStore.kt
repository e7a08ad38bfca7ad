/*
 * Looks up and registers media files by their absolute path, through the external Files table and
 * the DATA column. Both `find` and `insert` get the target file from `MediaHelper.resolveFile`.
 * The results always report this app's package as owner and pending as false, because these rows
 * are never read back; `insert` also ignores `isPending`. `insert` creates missing parent
 * directories before adding the row.
 */
package app.mediastore

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.provider.MediaStore
import android.provider.MediaStore.Files
import app.download.model.FileType
import app.download.model.MediaData
import app.download.model.MediaStoreSource
import app.fileutil.MimeTypes
import app.media.MediaHelper
import mh.awesome.log.ILogPrinter

class LegacyMediaStore(private val context: Application, private val logger: ILogPrinter) : MediaStoreSource {
    override fun find(fileType: FileType, dest: String): MediaData? {
        val target = MediaHelper.resolveFile(fileType, dest)
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)
        val selection = "${MediaStore.MediaColumns.DATA} = ?"
        val selectionArgs = arrayOf(target.absolutePath)
        // If the provider returns no cursor, this throws. A cursor with no rows falls through to
        // `null`.
        context.contentResolver.query(Files.getContentUri("external"), projection, selection, selectionArgs, null)?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            // Only the first matching row is used. Its URI is built on the type's own content URI,
            // not on the Files URI that was queried.
            while (cursor.moveToNext()) {
                val mediaId = cursor.getLong(idIndex)
                val contentUri = ContentUris.withAppendedId(fileType.contentUri, mediaId)
                return MediaData(mediaId, target.name, target.absolutePath, context.packageName, contentUri, false)
            }
        } ?: throw Exception("ContentProvider occurred a exception")
        return null
    }

    override fun insert(fileType: FileType, dest: String, isPending: Boolean): MediaData {
        val targetFile = MediaHelper.resolveFile(fileType, dest)
        val parentFile = targetFile.parentFile
        // A missing directory that cannot be created stops the insert before any row is written.
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            throw Exception("Make dir failed, dir:${parentFile.absolutePath}")
        }
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, targetFile.name)
            put(MediaStore.MediaColumns.MIME_TYPE, MimeTypes.fromExtension(targetFile.extension))
            put(MediaStore.MediaColumns.DATA, targetFile.absolutePath)
        }
        val resultUri = context.contentResolver.insert(fileType.contentUri, contentValues)
            ?: throw Exception("Insert failed, $contentValues")
        val id = ContentUris.parseId(resultUri)
        return MediaData(id, targetFile.name, targetFile.absolutePath, context.packageName, resultUri, false)
    }
}
