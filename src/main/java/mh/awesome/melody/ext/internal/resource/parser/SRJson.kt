/*
 * Describes one downloadable resource parsed from JSON, checks it against a set of rules and
 * derives a stable identifier for it. Instances come from fromJson, usually through a Provider
 * that turns script data into a list. isValid and uniqueId each compute once under the instance
 * lock and cache the result in a private field.
 */
package mh.awesome.melody.ext.internal.resource.parser

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.dordevo.auto.model.ScriptData
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.download.model.FileType
import java.io.File
import mh.awesome.melody.ext.internal.KtxInternal.extensionToFileType
import mh.awesome.melody.ext.internal.KtxInternal.getExtension
import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

@Keep
data class SRJson(
    @SerializedName("url")
    val url: String,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("size")
    val size: Long? = null,
    @SerializedName("sizeLimit")
    val sizeLimit: Long? = null,
    @SerializedName("md5")
    val md5: String? = null,
    @SerializedName("savePath")
    val savePath: String? = null,
    @SerializedName("lifeDuration")
    val lifeDuration: Long? = null,
    @SerializedName("updateLastModified")
    val updateLastModified: Boolean? = null,
    @SerializedName("targetLastModified")
    val targetLastModified: Long? = null,
) {

    companion object {

        private const val DEFAULT_UNIQUE_ID_VALUE = "1234567"

        /**
         * Any exception from Gson yields null instead of propagating, so callers can drop bad
         * entries.
         */
        fun fromJson(json: JsonObject): SRJson? {
            return try {
                GsonUtil.gson.fromJson(json, SRJson::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 文件最终类型, 由外部设置
     */
    @Expose(serialize = false, deserialize = false)
    var targetFileType: FileType? = null

    /**
     * A non-blank extension that getExtension finds on savePath wins over format; with none, a
     * null or blank format gives null.
     */
    fun getDeclaredFormat(): String? {
        if (savePath != null) {
            val extension = savePath.getExtension()
            if (extension.isNotBlank()) {
                return extension
            }
        }
        return if (format.isNullOrBlank()) null else format
    }

    /**
     * Rules are checked in order and only the first failure is returned. The outcome, failure
     * included, is cached, and it cannot go stale because every checked property is a val.
     */
    fun isValid(): MResult<Unit> = _isValid ?: synchronized(this) {
        _isValid ?: when {
            url.isBlank() -> MResult.Failure("资源Url不允许为空")
            !url.startsWith("http://") && !url.startsWith("https://") -> MResult.Failure("资源Url格式不正确")
            format != null && checkFileName(format) is MResult.Failure -> checkFileName(format)
            size != null && size <= 0L -> MResult.Failure("资源大小不允许小于等于0")
            // The size-over-limit rule below needs both size and sizeLimit; with only sizeLimit
            // set, nothing is compared.
            sizeLimit != null && sizeLimit <= 0L -> MResult.Failure("资源大小限制不允许小于等于0")
            // the declared limit is capped at 500 MB
            size != null && sizeLimit != null && size > minOf(
                sizeLimit,
                524288000L
            ) -> MResult.Failure("资源大小超过限制")
            md5 != null && md5.length != 32 -> MResult.Failure("资源MD5位数不符合要求(32位)")
            else -> {
                // Stays null when no savePath is given, which the final when treats as passing.
                val savePathResult: MResult<Unit>? = savePath?.let { path ->
                    if (path.isBlank()) {
                        MResult.Failure("资源储存路径不允许为空")
                    } else {
                        // Rejects backslash, colon, *, ?, <, > and |, but allows '/' so savePath
                        // may hold directories; only the first bad character is reported.
                        val matchResult = Regex("[\\\\:*?<>|]+?").find(path)
                        when {
                            matchResult != null -> MResult.Failure("资源储存路径存在非法字符:${matchResult.value}(range = ${matchResult.range},text = $path)")
                            // Splitting on both separators catches ".." segments, e.g. "a/../b"
                            // fails while "a..b" passes; a bare trailing separator such as "/"
                            // trims to empty and fails next.
                            path.split('/', File.separatorChar).any { it == ".." } -> MResult.Failure("资源储存路径不允许包含上级目录:$path")
                            (if (path.endsWith(File.separatorChar)) path.substringBeforeLast(File.separatorChar) else path).isEmpty() -> MResult.Failure("资源储存路径不符合文件路径格式")
                            else -> MResult.EmptySuccess
                        }
                    }
                }
                when {
                    // A savePath failure takes precedence; zero passes both remaining checks.
                    savePathResult != null && !savePathResult.isSuccess -> savePathResult
                    lifeDuration != null && lifeDuration < 0L -> MResult.Failure("资源生命周期必须大于等于0")
                    targetLastModified != null && targetLastModified < 0L -> MResult.Failure("资源最后修改时间必须大于等于0")
                    else -> MResult.EmptySuccess
                }
            }
        }.also { _isValid = it }
    }

    /**
     * Declared in the body, so it is outside equals, hashCode and copy, and a copy validates
     * afresh.
     */
    private var _isValid: MResult<Unit>? = null

    /**
     * Unlike the savePath check, '/' is rejected too, so format cannot carry a directory part.
     */
    private fun checkFileName(name: String): MResult<Unit> {
        if (name.isBlank()) {
            return MResult.Failure("资源文件名不允许为空")
        }
        val matchResult = Regex("[/\\\\:*?<>|]+?").find(name)
        return if (matchResult != null) {
            MResult.Failure("资源文件名存在非法字符:${matchResult.value}(range = ${matchResult.range},text = ${name})")
        } else {
            MResult.EmptySuccess
        }
    }


    override fun toString(): String {
        return "SRJson(url=$url, format=$format, size=$size, sizeLimit=$sizeLimit, md5=$md5, savePath=$savePath, lifeDuration=$lifeDuration, updateLastModified=$updateLastModified, targetLastModified=$targetLastModified)"
    }

    @Expose(serialize = false, deserialize = false)
    private var _uniqueId: String? = null

    /**
     * 唯一ID
     */
    fun uniqueId(): String = _uniqueId ?: synchronized(this) {
        _uniqueId ?: run {
            // For url U with savePath "x/y.png", U is hashed with the directory of the FileType
            // mapped from "png" plus "/x/y.png". With only format "mp3", the path part is md5(U) +
            // ".mp3". With neither, a fixed constant is used, so the id depends on the url alone.
            val resIdentification = if (savePath != null || format != null) {
                val declaredFormat = getDeclaredFormat()
                // Falls back to FILE when extensionToFileType gives null or no format is declared.
                val fileType = (declaredFormat?.extensionToFileType() ?: FileType.FILE)
                fileType.directory + "/" + (savePath ?: (Encoder.md5(url) + "." + format))
            } else {
                DEFAULT_UNIQUE_ID_VALUE
            }
            Encoder.md5(url + resIdentification).also { _uniqueId = it }
        }
    }

    /**
     * Supplies the resources for the script named by scriptUid; provide is meant for a worker
     * thread.
     */
    interface Provider {

        val scriptUid: String

        @WorkerThread
        fun provide(scriptData: ScriptData): List<SRJson>
    }
}
