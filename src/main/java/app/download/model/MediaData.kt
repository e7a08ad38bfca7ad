package app.download.model

import android.net.Uri

/**
 * Describes one MediaStore row; legacy lookups always report pending as false.
 */
data class MediaData(
    val id: Long,
    val displayName: String,
    val absolutePath: String,
    val ownerPackageName: String?,  // For compatible reason, LegacyMediaStore does not support field define
    val contentUri: Uri,
    val isPending: Boolean // For compatible reason, LegacyMediaStore does not support field define
)
