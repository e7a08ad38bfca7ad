/*
 * Turns script resource descriptions into ScriptResource entries, each with a file type and an
 * absolute save path. get wraps one set of parameters in an SRJson, while getByScriptData asks a
 * parser chosen by scriptUid for a list of SRJson items. Each item goes through toScriptResource,
 * which validates it and then calls calculateSaveTypeAndPath. That method resolves an extension,
 * builds a path inside the script's resource directory, and caches the result in an LRU cache
 * shared by all instances. A failing item is recorded as a pair of message and item JSON, and the
 * rest of the call goes on.
 */
package mh.awesome.melody.ext.internal.resource

import android.util.LruCache

import app.download.model.FileType
import okhttp3.OkHttpClient
import okhttp3.Request

import com.dordevo.auto.model.ScriptData

import mh.awesome.melody.ext.internal.KtxInternal.extensionToFileType
import mh.awesome.melody.ext.internal.KtxInternal.getExtension
import mh.awesome.melody.ext.internal.resource.parser.SRJson
import mh.awesome.melody.ext.internal.resource.parser.ScriptCommonResource
import mh.awesome.melody.ext.internal.resource.parser.ScriptWwxSnsResource
import mh.awesome.melody.ext.internal.resource.parser.ScriptWxSnsResource
import mh.awesome.melody.ext.resource.ScriptResource
import mh.awesome.melody.ext.resource.ScriptResourceProvider
import mh.awesome.util.Encoder
import mh.awesome.util.FileUtil
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

class ScriptResourceProviderImpl(okHttpClient: OkHttpClient) : ScriptResourceProvider(okHttpClient) {


    /**
     * Even when conversion fails, this returns Result.Success, with an empty list and a single
     * error pair. Callers must check the error list rather than rely on the result type.
     */
    override suspend fun get(
        scriptUid: String,
        url: String,
        format: String?,
        size: Long?,
        sizeLimit: Long?,
        md5: String?,
        savePath: String?,
        lifeDuration: Long?,
        updateLastModified: Boolean?,
        targetLastModified: Long?
    ): Result {
        val item = SRJson(
            url,
            format,
            size,
            sizeLimit,
            md5,
            savePath,
            lifeDuration,
            updateLastModified,
            targetLastModified
        )
        when (val r = toScriptResource(scriptUid, item)) {
            is MResult.Success -> return Result.Success(listOf(r.value))
            is MResult.Failure -> return Result.Success(emptyList(), listOf(r.message to GsonUtil.toJson(item)))
        }
    }

    /**
     * Only an exception thrown while parsing scriptData gives Result.Error. Problems with
     * individual items end up in the error list of a Success.
     */
    override suspend fun getByScriptData(scriptData: ScriptData): Result {
        val resourceList = java.util.ArrayList<ScriptResource>()
        val errorList = ArrayList<Pair<String, String>>()
        val SRList = try {
            // The two uids with dedicated parsers are matched first, and every other uid uses the
            // common parser.
            when (scriptData.scriptUid) {
                ScriptWxSnsResource.scriptUid -> ScriptWxSnsResource.provide(scriptData)
                ScriptWwxSnsResource.scriptUid -> ScriptWwxSnsResource.provide(scriptData)
                else -> ScriptCommonResource.provide(scriptData)
            }
        } catch (e: Exception) {
            return Result.Error(e.message ?: "")
        }
        // Items are converted one after another in parser order, so the resource list keeps that
        // order and simply skips the failed items.
        SRList.forEach { item ->
            when (val r = toScriptResource(scriptData.scriptUid, item)) {
                is MResult.Success -> resourceList.add(r.value)
                is MResult.Failure -> errorList.add(r.message to GsonUtil.toJson(item))
            }
        }
        return Result.Success(resourceList, errorList)
    }

    /**
     * Validation by isValid comes first, and the save-path lookup is chained onto its result with
     * appendSuspend. A missing lifeDuration falls back to ScriptResource.DEFAULT_LIFE_DURATION and
     * a missing updateLastModified to false.
     */
    private suspend fun toScriptResource(scriptUid: String, srJson: SRJson): MResult<ScriptResource> =
        srJson.isValid().appendSuspend {
            // A failure from the path lookup is passed on unchanged as the result for this item.
            when (val r = calculateSaveTypeAndPath(okHttpClient, scriptUid, srJson)) {
                is MResult.Success -> MResult.Success(
                    ScriptResource(
                        srJson.uniqueId(),
                        scriptUid,
                        srJson.url,
                        srJson.size,
                        srJson.md5,
                        r.value,
                        srJson.lifeDuration ?: ScriptResource.DEFAULT_LIFE_DURATION,
                        srJson.updateLastModified ?: false,
                        srJson.targetLastModified
                    )
                )
                is MResult.Failure -> r
            }
        }

    companion object {

        /**
         * Holds up to 1000 results keyed by srJson.hashCode() rather than by scriptUid. Equal
         * items from different scripts therefore share an entry, so a hit is checked against the
         * directory again before it is used.
         */
        private val saveTypeAndDestCache = LruCache<Int, Pair<FileType, String>>(1000)

        /**
         * 通过HEAD请求获取文件类型
         */
        private fun getFormatFromRemote(client: OkHttpClient, url: String): MResult<String> {
            // A HEAD request fetches only the headers, so no body is downloaded. execute() blocks
            // the thread, and the only caller runs it on Dispatchers.IO.
            val req = Request.Builder()
                .url(url)
                .method("HEAD", null)
                .build()
            // Any Throwable from the call, such as a network error, becomes a Failure instead of
            // propagating.
            val response = try {
                client.newCall(req).execute()
            } catch (e: Throwable) {
                return MResult.Companion.Failure("获取资源格式失败, ${e.message ?: ""}")
            }
            // use closes the response on both branches.
            return response.use { rsp ->
                if (rsp.isSuccessful) {
                    // The header is split on "/". For "image/png", type is "image" and format is
                    // "png". Parameters stay in format, so "image/jpeg; charset=x" does not match
                    // "jpeg" and falls to the image default, "jpg".
                    val workType = rsp.headers["Content-Type"]?.split("/")
                    val type = workType?.firstOrNull()
                    val format = workType?.lastOrNull()
                    // An unknown subtype falls back to its family default: jpg, mp4, mp3, or txt
                    // for application. Any other top-level type, or a missing header, gives txt.
                    val ext = when (type) {
                        "image" -> when (format) {
                            "jpeg", "jpg" -> "jpg"
                            "gif" -> "gif"
                            "png" -> "png"
                            "vnd.wap.wbmp" -> "wbmp"
                            else -> "jpg"
                        }

                        "video" -> when (format) {
                            "avi" -> "avi"
                            "mp4", "mpeg4" -> "mp4"
                            "x-ms-wmv" -> "wmv"
                            else -> "mp4"
                        }

                        "audio" -> when (format) {
                            "mp3", "mpeg3" -> "mp3"
                            "wav" -> "wav"
                            else -> "mp3"
                        }

                        "application" -> {
                            when (format) {
                                "pdf" -> "pdf"
                                "vnd.android.package-archive" -> "apk"
                                else -> "txt"
                            }
                        }

                        null -> "txt"
                        else -> "txt"
                    }
                    MResult.Success(ext)
                } else {
                    // A non-2xx status gives a Failure that carries the status code and message.
                    MResult.Companion.Failure("获取资源格式失败, code:${rsp.code}, msg:${rsp.message}")
                }
            }
        }

        /**
         * $packageName/script/$scriptUid/resource/$savePath
         */
        private fun getScriptResAbsolutePath(scriptUid: String, savePath: String): String =
            FileUtil.composeFilePath(
                mh.awesome.melody.ext.MelodyExtInitializer.app.packageName,
                "script",
                scriptUid,
                "resource",
                savePath
            )

        /**
         * 资源路径必须位于 $packageName/script/$scriptUid/resource 目录内
         */
        private fun isInsideScriptResDir(scriptUid: String, absolutePath: String): Boolean {
            val packageName = mh.awesome.melody.ext.MelodyExtInitializer.app.packageName
            val scriptRoot = FileUtil.composeFilePath(packageName, "script")
            val resourceDir = FileUtil.composeFilePath(packageName, "script", scriptUid, "resource")
            // The first check keeps the resource directory under the script root even if scriptUid
            // contains path segments such as "..". The second check keeps the resource path under
            // that directory.
            return isInsideDir(resourceDir, scriptRoot) && isInsideDir(absolutePath, resourceDir)
        }

        /**
         * Canonical paths resolve "." and ".." segments before the comparison. A separator is
         * appended to the base, so "/x/res" does not count as containing "/x/resource2", and a
         * path equal to the directory itself returns false. An IOException counts as outside.
         */
        private fun isInsideDir(path: String, dir: String): Boolean = try {
            val base = java.io.File(dir).canonicalPath
            val target = java.io.File(path).canonicalPath
            target.startsWith(base.trimEnd(java.io.File.separatorChar) + java.io.File.separator)
        } catch (e: java.io.IOException) {
            false
        }

        /**
         * Runs on Dispatchers.IO because both the canonical-path checks and the HEAD request
         * block.
         */
        suspend fun calculateSaveTypeAndPath(
            client: OkHttpClient,
            scriptUid: String,
            srJson: SRJson,
        ): mh.awesome.util.MResult<Pair<FileType, String>> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A cache hit skips the HEAD request. It is used only when its path lies in this script's directory.
            saveTypeAndDestCache[srJson.hashCode()]?.takeIf { isInsideScriptResDir(scriptUid, it.second) }
                ?.let { return@withContext mh.awesome.util.MResult.Success(it) }
            // The extension is taken from the first non-blank source in this order: format, then
            // the savePath extension, then the URL extension, and only then a HEAD request.
            var ext = srJson.format.takeUnless { it.isNullOrBlank() }
            if (ext.isNullOrBlank()) {
                val pathExt = srJson.savePath?.let { it.getExtension() }.takeUnless { it.isNullOrBlank() }
                ext = pathExt
                if (pathExt.isNullOrBlank()) {
                    val urlExt = srJson.url.getExtension()
                    ext = urlExt.takeUnless { it.isBlank() }
                    if (ext.isNullOrBlank()) {
                        // The detailed HEAD failure message is dropped here, and a generic failure
                        // is returned instead.
                        val remoteExt = getFormatFromRemote(client, srJson.url).valueOrNull()
                        ext = remoteExt
                        if (remoteExt == null) {
                            return@withContext mh.awesome.util.MResult.Companion.Failure("无法确认资源类型")
                        }
                    }
                }
            }
            // Every branch above either assigns a non-null extension or returns, so this assertion
            // holds.
            ext = ext!!
            val type = ext.extensionToFileType()
            // savePath is used as-is when its extension equals ext. Otherwise ext is appended to
            // savePath, or to the MD5 of the URL when savePath is null. For example, savePath
            // "a/b.png" with format "jpg" becomes "a/b.png.jpg".
            val absolutePath = getScriptResAbsolutePath(
                scriptUid, srJson.savePath?.takeUnless { it.getExtension() != ext }
                    ?: "${srJson.savePath ?: Encoder.md5(srJson.url)}.$ext")
            // A path that resolves outside this script's resource directory is rejected, and it is
            // never cached.
            if (!isInsideScriptResDir(scriptUid, absolutePath)) {
                return@withContext mh.awesome.util.MResult.Companion.Failure("资源保存路径无效")
            }
            val result = type to absolutePath
            // Only successful results are cached, so items that fail are looked up again on every
            // call.
            saveTypeAndDestCache.put(srJson.hashCode(), result)
            return@withContext mh.awesome.util.MResult.Success(result)
        }
    }


}
