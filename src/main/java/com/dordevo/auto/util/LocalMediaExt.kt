package com.dordevo.auto.util

import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * The uri a picked or queried media is read from: its edited copy (compressed, else cropped) when
 * the picker made one, else the media itself, by content uri (Android Q and up) or by file.
 */
fun LocalMedia.getRealUri(): Uri {
    val edited = when {
        isCompressed && !compressPath.isNullOrEmpty() -> compressPath
        isCut && !cutPath.isNullOrEmpty() -> cutPath
        else -> null
    }
    if (edited != null) return Uri.fromFile(File(edited))
    if (PictureMimeType.isContent(path)) return Uri.parse(path)
    return Uri.fromFile(File(realPath?.takeIf { it.isNotEmpty() } ?: path))
}
