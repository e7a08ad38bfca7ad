package app.fileutil

import android.webkit.MimeTypeMap

object MimeTypes {

    /**
     * The MIME type for a file extension, e.g. "jpg" gives "image/jpeg"; null when unknown.
     */
    fun fromExtension(extension: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
}
