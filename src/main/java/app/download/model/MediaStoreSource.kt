package app.download.model

/**
 * Finds and inserts the MediaStore rows of downloaded media; [dest] is relative to the type's
 * directory.
 */
interface MediaStoreSource {
    fun find(fileType: FileType, dest: String): MediaData?

    fun insert(fileType: FileType, dest: String, isPending: Boolean): MediaData
}
