package app.download.model

import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

/**
 * Where each kind of media is saved: the public directory (relative to external storage), the
 * MediaStore collection it is inserted into, and the extension a name without one gets.
 */
enum class FileType(val directory: String, val contentUri: Uri, val defaultExtension: String) {
    IMAGE(Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "jpg"),
    VIDEO(Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "mp4"),
    AUDIO(Environment.DIRECTORY_MUSIC, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "mp3"),
    FILE(Environment.DIRECTORY_DOWNLOADS, MediaStore.Files.getContentUri("external"), "bin")
}
