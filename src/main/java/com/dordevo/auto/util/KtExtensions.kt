/*
 * Gathers small Kotlin extension helpers for the app: turning content or file URIs into files,
 * dp-to-pixel rounding, elapsed-time expiry checks, bit-flag tests, filename cleanup and AES
 * wrapping, view and status-bar tweaks, walking exception cause chains for V8 script error
 * details, nested mutex locking, and optional timeouts. The URI and dp helpers read global state
 * through AutoInitializer.INSTANCE. jsExceptionDetail picks the innermost V8ScriptException in a
 * cause chain, parses its JS stack text into JSON frames, and wraps the result in a markdown json
 * block.
 */
package com.dordevo.auto.util

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.exception.ScriptNullException
import com.eclipsesource.v8.V8ScriptException
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import mh.awesome.util.AESUtils
import mh.awesome.util.Extension.colorLight
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("Range")
fun Uri.toFile(): File? {
    // A URI without a path yields null before the scheme is checked.
    path ?: return null
    return when (scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            val resolver = AutoInitializer.INSTANCE.contentResolver
            // Only the DATA column is queried, and on Q and above pending media is included. A
            // null cursor, an empty cursor or a NULL DATA value all give null.
            val c = resolver.query(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.setIncludePending(this@toFile) else this@toFile,
                arrayOf(MediaStore.MediaColumns.DATA),
                null,
                null,
                null
            )
            c?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))?.let {
                        File(it)
                    }
                } else null
            }
        }
        // File URIs map straight to their path, and any other scheme gives null.
        ContentResolver.SCHEME_FILE -> File(requireNotNull(path))
        else -> null
    }
}

inline fun Int.dp(): Int {
    // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 at density 2.75 gives 27.5
    // + 0.5 = 28.
    return (this * AutoInitializer.INSTANCE.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
}

inline fun Long.isExpiredElapsedRealtime(timeout: Long): Boolean {
    // The receiver is an earlier elapsedRealtime stamp, e.g. stamp 1000, timeout 500, now 1600
    // gives 1100 > 1000, so it is expired.
    return SystemClock.elapsedRealtime() - timeout > this
}

inline fun <T: Any> T?.scriptNotNull(noinline lazyMessage: (() -> Any)? = null): T {
    // Without lazyMessage the exception carries the default text.
    return this ?: throw ScriptNullException((lazyMessage ?: { "Required value was null." }).invoke().toString())
}

//---------Bitwise Operations------------
/**
 * 判断整数是否包含指定的标志位
 */
inline fun Int.containsFlag(flag: Int): Boolean {
    // This parses as (this and flag) == flag, so every bit of flag must be set, e.g. 0b110 with
    // flag 0b010 is true, and flag 0 is always true.
    return this and flag == flag
}

/**
 * 判断长整数是否包含指定的标志位
 */
inline fun Long.containsFlag(flag: Long): Boolean {
    return this and flag == flag
}
//---------Bitwise Operations------------

//---------String Operations------------
/**
 * 替换字符串中的非法字符
 */
fun String.replaceIllegalChar(replacement: String = "_"): String {
    // The lazy +? matches one character at a time, so each of / \ : * ? < > | is replaced
    // separately, e.g. "a//b" becomes "a__b".
    return replace("[/\\\\:*?<>|]+?".toRegex(), replacement)
}

infix fun String.encodeAES(key: String): String = AESUtils.encrypt(this, key)
infix fun String.decodeAES(key: String): String = AESUtils.decrypt(this, key)
//---------String Operations------------

//---------View Operations------------
fun View.applyLayoutParams(other: View) {
    layoutParams = other.layoutParams
}

/**
 * Does nothing when the parent is not a ViewGroup.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
//---------View Operations------------

//---------Activity Operations------------
fun AppCompatActivity.setStatusBar(@ColorInt targetColor: Int) {
    window.run {
        this.statusBarColor = targetColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetsController?.let {
                // A light color sets the light-status-bar appearance, and the mask limits the
                // change to that one flag.
                val appearance = if (targetColor.colorLight()) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0
                it.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            }
        } else {
            val flag = if (targetColor.colorLight()) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
            // Below R the whole systemUiVisibility is overwritten with just this flag, so other UI
            // flags are cleared.
            decorView.systemUiVisibility = flag
        }
    }
}
//---------Activity Operations------------

//---------Exception Extensions------------
/**
 * 根据类型向上查找并返回原始异常
 */
fun <T: Throwable> Throwable.originate(clazz: Class<T>): T? {
    // Only an exact class match counts, so subclasses are skipped, and the search follows cause
    // until it runs out.
    return if (this.javaClass == clazz) this as T?
    else this.cause?.originate(clazz)
}

fun Throwable.errorSourceLine(): String {
    val sb = StringBuilder()
    var throwable: Throwable? = this
    while (throwable != null) {
        if (throwable is V8ScriptException) {
            // Appends one line per V8ScriptException, outermost first, with the line number
            // reduced by one.
            sb.append(throwable.fileName + ":" + (throwable.lineNumber - 1) + ":" + throwable.sourceLine + "\n")
        }
        throwable = throwable.cause
    }
    return sb.toString()
}

/**
 * The first pattern matches a trailing "(file:line:column)", and the second matches a bare
 * trailing file:line:column.
 */
private val jsStackRegex = "\\([\\S]+?:[\\d]+?:[\\d]+?\\)$".toRegex()
private val jsStackRegex2 = "[\\S]+?:[\\d]+?:[\\d]+?$".toRegex()

fun Throwable.jsExceptionDetail(originalMsg: String? = null): String {
    val jsonObj = JSONObject()
    // cause 链中最内层的 V8ScriptException
    val originate = run {
        var found: V8ScriptException? = null
        var throwable: Throwable? = this
        while (throwable != null) {
            if (throwable is V8ScriptException) {
                found = throwable
            }
            throwable = throwable.cause
        }
        found
    }
    if(originate != null) {
        val jsonArr = JSONArray()
        // split always returns at least one element, so lines is empty only when jsStackTrace is
        // null. In that case the exception's own fields form a single frame.
        val lines = originate.jsStackTrace?.split("\n") ?: emptyList()
        if(lines.isEmpty()) {
            JSONObject().apply {
                put("f", originate.fileName)
                put("l", originate.lineNumber - 1)
                put("c", originate.startColumn + 1)
                put("s", originate.sourceLine)
                jsonArr.put(this)
            }
        }
        // The first and last split lines are skipped. A frame whose numbers fail to parse is
        // dropped by runCatching.
        lines.forEachIndexed { index, line ->
            if(index == 0 || index == lines.size - 1){
                return@forEachIndexed
            }
            runCatching {
                val value = jsStackRegex.find(line)?.value
                if(value == null) {
                    //无 sourceLine
                    val stack = jsStackRegex2.find(line)?.value ?: return@forEachIndexed
                    // The string is split from the right, e.g. "app.js:12:5" gives column "5",
                    // then "app.js:12", line "12" and file "app.js". The stored line is 11.
                    val s1 = stack.substring(stack.lastIndexOf(":")).removePrefix(":")
                    val s2 = stack.dropLast(s1.length + 1)
                    val s3 = s2.substring(s2.lastIndexOf(":")).removePrefix(":")
                    val src = s2.dropLast(s3.length + 1)
                    JSONObject().apply {
                        put("f", src)
                        put("l", s3.toInt() - 1)
                        put("c", s1.toInt())
                        jsonArr.put(this)
                    }
                } else {
                    // The source text lies between "at " and the location, e.g. "    at foo
                    // (a.js:3:7)" gives "foo".
                    val sourceLine = line.dropLast(value.length + 1)
                        .run { drop(indexOf("at") + 3) }
                    val stack = value.removeSurrounding("(", ")")
                    val s1 = stack.substring(stack.lastIndexOf(":")).removePrefix(":")
                    val s2 = stack.dropLast(s1.length + 1)
                    val s3 = s2.substring(s2.lastIndexOf(":")).removePrefix(":")
                    val src = s2.dropLast(s3.length + 1)
                    JSONObject().apply {
                        put("f", src)
                        put("l", s3.toInt() - 1)
                        put("c", s1.toInt())
                        put("s", sourceLine)
                        jsonArr.put(this)
                    }
                }
            }
        }
        jsonObj.run {
            // The original message, if given, is appended in parentheses.
            put("errorMsg", originate.message + (originalMsg?.let { " ($it)" } ?: ""))
            put("stack", jsonArr)
        }
    }
    // With no V8ScriptException in the chain, the block holds just "{}".
    return StringBuilder().apply {
        append("方法调用栈").append('\n')
        append("```json").append('\n')
        append(jsonObj.toString()).append('\n')
        append("```").append('\n')
    }.toString()
}
//---------Exception Extensions------------

suspend fun <T> withLock(locks: Array<Mutex>, block: () -> T): T {
    // An empty array runs block unlocked. Otherwise the locks are taken in array order, one per
    // recursion level on a shorter copy, and released in reverse.
    if (locks.isEmpty()) {
        return block()
    }
    return locks[0].withLock {
        withLock(locks.copyOfRange(1, locks.size), block)
    }
}

/**
 * 带超时控制的挂起函数包装器
 *
 * @param timeMillis 超时时间（毫秒）
 * @param block 执行的挂起代码块
 * @param timeoutBlock 超时后的处理代码块
 */
suspend inline fun <T> withTimeout2(
    timeMillis: Long?,
    crossinline block: suspend () -> T,
    crossinline timeoutBlock: suspend (TimeoutCancellationException) -> T
): T {
    // A null or negative limit runs block with no timeout.
    if(timeMillis == null || timeMillis < 0) return block()
    return try {
        withTimeout(timeMillis) {
            block.invoke()
        }
    } catch (e: TimeoutCancellationException) {
        timeoutBlock(e)
    }
}

/**
 * The compressed path wins over the cut path, which wins over the original path.
 */
val LocalMedia.realUri: Uri get() = Uri.parse(if (isCompressed) compressPath else if (isCut) cutPath else path)
