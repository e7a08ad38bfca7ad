/*
 * Script module registered as "mediaPicker". It hands scripts new gallery and camera picker
 * builders and exposes the media type codes. It holds an int-keyed cache of weak MediaInfo
 * references, which MediaPickerGallery reads when restoring a selection; close empties this cache.
 * getLocalMedia queries a content URI with a fixed projection and turns the first row into a
 * LocalMedia.
 */
package com.dordevo.auto.runtime.module.ui.media.picker

import android.net.Uri
import android.provider.MediaStore
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.media.picker.inter.MediaPickerModuleAction
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import java.lang.ref.WeakReference

class MediaPickerModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime),
    MediaPickerModuleAction {

    /**
     * The companion is also the key passed to melodyRuntime.getModule to fetch this module, as
     * MediaPickerGallery does.
     */
    companion object KEY : Key<MediaPickerModule>("mediaPicker") {
        /**
         * These codes match the selectType mapping in MediaPickerGallery.pick: 0 for all, 1 for
         * images, 2 for videos.
         */
        private const val TYPE_ALL = 0
        private const val TYPE_IMAGE = 1
        private const val TYPE_VIDEO = 2

        /**
         * On Android Q and later, a row's id is appended to this URI to form the path stored in
         * LocalMedia.
         */
        private val QUERY_URI = MediaStore.Files.getContentUri("external")
        /**
         * getLocalMedia reads columns by position 0 to 10 in this array, so the order must stay in
         * step with those reads.
         */
        private val PROJECTION_PAGE = arrayOf(
            MediaStore.Files.FileColumns._ID, // 文件ID
            MediaStore.Files.FileColumns.DATA, // 文件路径
            MediaStore.Files.FileColumns.MIME_TYPE,  // 文件类型
            MediaStore.Files.FileColumns.WIDTH, // 宽
            MediaStore.Files.FileColumns.HEIGHT, // 高
            MediaStore.Files.FileColumns.DURATION, // 时长
            MediaStore.Files.FileColumns.SIZE, // 文件大小
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, // 目录名称
            MediaStore.Files.FileColumns.DISPLAY_NAME, // 文件名
            MediaStore.Files.FileColumns.BUCKET_ID, // 目录ID
            MediaStore.Files.FileColumns.DATE_ADDED, // 创建时间
        )
    }

    /**
     * Weak references let cached MediaInfo objects be collected, so a lookup can yield null even
     * when the key exists.
     */
    private val cache = mutableMapOf<Int, WeakReference<MediaInfo>>()

    val mediaInfoCache: MutableMap<Int, WeakReference<MediaInfo>>
        get() = cache

    /**
     * Returns null when the query itself returns null or finds no rows.
     */
    fun getLocalMedia(uri: Uri): LocalMedia? {
        val cursor = AutoInitializer.INSTANCE.contentResolver.query(
            uri, PROJECTION_PAGE, null, null, null
        ) ?: return null

        cursor.use {
            // Only the first row is read, and the cursor is closed by use on every path.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[0])
                val pathIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[1])
                val mimeTypeIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[2])
                val widthIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[3])
                val heightIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[4])
                val durationIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[5])
                val sizeIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[6])
                val bucketNameIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[7])
                val displayNameIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[8])
                val bucketIdIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[9])
                val dateAddedIndex = cursor.getColumnIndexOrThrow(PROJECTION_PAGE[10])

                val id: Long = cursor.getLong(idIndex)
                val path = cursor.getString(pathIndex)
                // For example, id 42 on Q or later gives QUERY_URI with "/42" appended. Before Q,
                // the raw DATA file path is used.
                val realPath = if (SdkVersionUtils.isQ()) {
                    val queryUri = QUERY_URI.buildUpon()
                        .appendPath(id.toString())
                        .build()
                    queryUri.toString()
                } else {
                    path
                }

                // An empty MIME type is treated as JPEG.
                var mimeType = cursor.getString(mimeTypeIndex).run {
                    if (this.isEmpty()) {
                        PictureMimeType.ofJPEG()
                    } else {
                        this
                    }
                }
                // A wildcard image type is replaced by one derived from a file path; when realPath
                // is a content URI, the DATA path is used instead.
                if (mimeType.startsWith("image/*")) {
                    mimeType = if (PictureMimeType.isContent(realPath)) {
                        PictureMimeType.getImageMimeType(path)
                    } else {
                        PictureMimeType.getImageMimeType(realPath)
                    }
                }
                val width: Int = cursor.getInt(widthIndex)
                val height: Int = cursor.getInt(heightIndex)
                val duration: Long = cursor.getLong(durationIndex)
                val size: Long = cursor.getLong(sizeIndex)
                val bucketName = cursor.getString(bucketNameIndex)
                val displayName = cursor.getString(displayNameIndex)
                val bucketId: Long = cursor.getLong(bucketIdIndex)
                // Every media built here is tagged with the all-media choose mode, whatever its
                // actual type.
                val chooseModel = PictureMimeType.ofAll()
                val dataAdd: Long = cursor.getLong(dateAddedIndex)
                return LocalMedia.parseLocalMedia(
                    id, realPath, path, displayName,
                    bucketName, duration, chooseModel, mimeType,
                    width, height, size, bucketId, dataAdd
                )
            }
        }
        return null
    }

    /**
     * Exposes the type codes to scripts so they can pass them back as the picker's select type.
     */
    override fun initJsProperty(v8Object: V8Object) {
        super.initJsProperty(v8Object)
        v8Object.add("TYPE_ALL", TYPE_ALL)
        v8Object.add("TYPE_IMAGE", TYPE_IMAGE)
        v8Object.add("TYPE_VIDEO", TYPE_VIDEO)
    }

    /**
     * Each call builds a fresh builder, so options set on one picker do not carry over to the
     * next.
     */
    override fun gallery(): V8Object {
        return MediaPickerGallery(melodyRuntime).mV8Object
    }

    override fun camera(): V8Object {
        return MediaPickerCamera(melodyRuntime).mV8Object
    }

    /**
     * After close, setSelectedMediaList resolves no items until the cache is filled again.
     */
    override fun close() {
        cache.clear()
    }
}
