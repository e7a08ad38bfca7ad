/*
 * Exposes script-facing file operations that map a script-relative path onto a shared-storage
 * location and act on it through the media store. Every public operation first passes the path
 * through composePath, which rejects blank paths, illegal characters and paths that climb above
 * their start, then prefixes the package name, "script" and the script uid. Deletes hand the
 * composed path to MediaHelper with a media type, while read and write find or create a FILE entry
 * via takeOrStorage and wrap the opened stream for the script. Three weak-reference caches are
 * emptied by close, which also closes any stream still reachable.
 */
package com.dordevo.auto.runtime.module.file

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import app.filestore.FileStoreModel
import app.download.model.FileType
import app.fileutil.MimeTypes
import app.media.MediaHelper
import logging.LogHelper
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.exception.ScriptIOException
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.file.inter.FileAction
import com.dordevo.auto.util.LsLog
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import mh.awesome.util.FileUtil
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * [FileModule] 文件模块
 */
class FileModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), FileAction {

    companion object KEY : Key<FileModule>("file") {
        /**
         * The lazy +? makes each match a single character, so for "a:b" the error reports value
         * ":" and range 1..1; forward slash is not in the class because it separates segments.
         */
        private val illegalPathRegex = Regex("[\\\\:*?<>|]+?")
        private val pathBlankException = ScriptException("文件路径不允许为空")
    }

    /**
     * Weak references let wrappers be collected while listed here, and close() skips entries whose
     * referent is already gone.
     */
    val byteArrayCache = mutableMapOf<Int, WeakReference<JsByteArray>>()
    val inputStreamCache = mutableMapOf<Int, WeakReference<JsInputStream>>()
    val outputStreamCache = mutableMapOf<Int, WeakReference<JsOutputStream>>()

    /**
     * Checks run before joining, so package name, "script", the script uid and the given path are
     * only combined for paths that passed the checks.
     */
    private fun composePath(path: String): String {
        if (path.isBlank()) throw pathBlankException
        illegalPathRegex.find(path)?.let { result ->
            throw ScriptException("文件路径存在非法字符:${result.value}(range = ${result.range})")
        }
        // Runs after the character check, so only paths free of the rejected characters reach the
        // depth count.
        requireWithinScriptDir(path)
        // The script uid segment keeps each script's files under its own directory beneath the
        // package and "script" segments.
        val composePath = FileUtil.composeFilePath(
            *arrayOf(
                AutoInitializer.INSTANCE.packageName, //源包名
                "script", //脚本目录
                melodyRuntime.context.scriptInfo.uid, //脚本
                path //文件目录
            )
        )
        return composePath
    }

    private fun requireWithinScriptDir(path: String) {
        // Counts directories entered: for "a/../.." depth goes 1, 0, then -1 and throws, while
        // "a/../b" ends at 1 and passes; empty and "." segments from doubled or trailing slashes
        // leave depth unchanged.
        var depth = 0
        path.split('/').forEach { segment ->
            when (segment) {
                "", "." -> Unit
                ".." -> if (--depth < 0) throw ScriptException("文件路径超出脚本目录:$path")
                else -> depth++
            }
        }
    }

    /**
     * @param path 文件路径
     * @return [FileStoreModel]
     */
    private fun takeOrStorage(path: String) : FileStoreModel? {
        val context = AutoInitializer.INSTANCE

        // Fixed to FILE, so read and write always work on the generic file collection, unlike the
        // typed delete methods.
        val fileType = FileType.FILE
        // An existing media entry for the path is reused; only when findMedia returns null is a
        // new one inserted, so reading a missing path also creates it.
        LsLog.i("获取uri->${path}")

        //尝试从多媒体中直接获取已存在的文件
        MediaHelper.findMedia(context, fileType, path, false)?.let {
            LsLog.i("使用take->$it")
            return it
        }

        //文件不存在，插入
        val fsm = kotlin.run {
            val logTag = "MediaOperator"
            LogHelper.logPrinter.i(
                logTag,
                "Store:fileType=${fileType.directory}, dest=${path}, isPending=false")
            // From Android 11 insertion is delegated to MediaHelper and any exception is logged
            // and turned into null; on older versions the row is built by hand with an absolute
            // DATA path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Android 11 以上
                try {
                    MediaHelper.insertMedia(context, fileType, path, false)
                } catch (e: Exception) {
                    LogHelper.logPrinter.w(logTag, e.stackTraceToString())
                    null
                }
            } else {
                //Android 11 以下
                val relativePath = MediaHelper.parseMediaPath(path, fileType)
                // A null from parseMediaPath ends this branch with null; otherwise it yields
                // relative path, display name and suffix.
                relativePath?.let {
                    val (relativePath, displayName, suffix) = it
                    val dataPath = MediaHelper.buildDataPath(relativePath, displayName)
                    val parentFile = File(dataPath).parentFile
                    // The parent directory is created first; when it is missing and mkdirs fails,
                    // null is returned without inserting.
                    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                        LogHelper.logPrinter.w(logTag, "Parent file unresolved")
                        null
                    } else {
                        val contentValues = ContentValues().apply {
                            put(
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                displayName
                            )
                            put(
                                MediaStore.MediaColumns.MIME_TYPE,
                                MimeTypes.fromExtension(suffix)
                            )
                            put(MediaStore.MediaColumns.DATA, dataPath)
                        }
                        // The new row's id is read from the returned uri with ContentUris.parseId;
                        // a null uri is logged with the values and yields null.
                        context.contentResolver
                            .insert(
                                fileType.contentUri,
                                contentValues
                            )
                            ?.let { uri ->
                                FileStoreModel(
                                    id = ContentUris.parseId(
                                        uri
                                    ), displayName = displayName,
                                    relativePath = relativePath,
                                    ownerPackageName = context.packageName,
                                    contentUri = uri,
                                    isPending = false
                                )
                            } ?: run {
                            LogHelper.logPrinter.w(
                                logTag,
                                "Insert failed:${contentValues}"
                            )
                            null
                        }
                    }
                }
            }
        }
        // Null here covers an unparsable path, a failed mkdirs, a failed insert or an exception on
        // Android 11 and above.
        fsm?.let {
            LsLog.i("使用storage->$it")
            return it
        }
        return null
    }

    /**
     * composePath runs before MediaHelper, so an invalid path throws ScriptException without
     * touching storage.
     */
    override fun deleteImage(path: String): Boolean {
        return MediaHelper.deleteMedia(
            AutoInitializer.INSTANCE,
            FileType.IMAGE,
            composePath(path)
        )
    }

    override fun deleteAudio(path: String): Boolean {
        return MediaHelper.deleteMedia(
            AutoInitializer.INSTANCE,
            FileType.AUDIO,
            composePath(path)
        )
    }

    override fun deleteVideo(path: String): Boolean {
        return MediaHelper.deleteMedia(
            AutoInitializer.INSTANCE,
            FileType.VIDEO,
            composePath(path)
        )
    }

    override fun deleteFile(path: String): Boolean {
        return MediaHelper.deleteMedia(
            AutoInitializer.INSTANCE,
            FileType.FILE,
            composePath(path)
        )
    }

    /**
     * The directory variants return MediaHelper.deleteDir's Int result unchanged and apply the
     * same path checks.
     */
    override fun deleteImageDir(path: String): Int {
        return MediaHelper.deleteDir(
            AutoInitializer.INSTANCE,
            FileType.IMAGE,
            composePath(path)
        )
    }

    override fun deleteAudioDir(path: String): Int {
        return MediaHelper.deleteDir(
            AutoInitializer.INSTANCE,
            FileType.AUDIO,
            composePath(path)
        )
    }

    override fun deleteVideoDir(path: String): Int {
        return MediaHelper.deleteDir(
            AutoInitializer.INSTANCE,
            FileType.VIDEO,
            composePath(path)
        )
    }

    override fun deleteFileDir(path: String): Int {
        return MediaHelper.deleteDir(
            AutoInitializer.INSTANCE,
            FileType.FILE,
            composePath(path)
        )
    }

    /**
     * The opened stream is not closed here; it is handed to JsInputStream. Returns null when no
     * entry can be found or created or the resolver gives no stream.
     */
    @SuppressLint("Recycle")
    override fun read(path: String): V8Object? {
        try {
            val context = AutoInitializer.INSTANCE

            return takeOrStorage(composePath(path))?.contentUri?.let {
                context.contentResolver.openInputStream(it)?.let { inputStream ->
                    JsInputStream(melodyRuntime, inputStream).mV8Object
                }
            }
        } catch (e: IOException) {
            // Only IOException is wrapped as ScriptIOException; a ScriptException from composePath
            // passes through unchanged.
            throw ScriptIOException(e)
        }
    }

    override fun write(path: String): V8Object? {
        try {
            val context = AutoInitializer.INSTANCE

            // As in read, a missing entry is created first, and the output stream is handed to
            // JsOutputStream without being closed here.
            return takeOrStorage(composePath(path))?.contentUri?.let {
                context.contentResolver.openOutputStream(it)?.let { outputStream ->
                    JsOutputStream(melodyRuntime, outputStream).mV8Object
                }
            }
        } catch (e: IOException) {
            throw ScriptIOException(e)
        }
    }

    override fun buildByteArray(byteArray: V8Array): V8Object {
        // Every element must be an Int, otherwise the whole call fails with ScriptException;
        // toByte keeps the low eight bits, so 200 becomes -56.
        val byteList = with(V8Extension) { byteArray.toList() }.map { it as? Int ?: throw ScriptException("ByteArray必须由整数(0-255)数组构造") }
        return JsByteArray(melodyRuntime, byteList.map { it.toByte() }.toByteArray()).mV8Object
    }

    override fun close() {
        // super.close runs first, then the caches: byte arrays are only dropped, while streams
        // still reachable through their weak references are closed before each map is cleared.
        super.close()
        byteArrayCache.clear()

        inputStreamCache.forEach { (_, weakReference) ->
            weakReference.get()?.close()
        }
        inputStreamCache.clear()

        outputStreamCache.forEach { (_, weakReference) ->
            weakReference.get()?.close()
        }
        outputStreamCache.clear()
    }
}
