/*
 * Extension helpers for MelodyRuntime that move work between the script main thread and other
 * threads, refuse work once the runtime is closing, scale coordinates and load script modules into
 * V8. Callers off the main thread use sync or async to hop onto scriptMainContext, while code on
 * the main thread uses subSync or subAsync for child coroutines. executeScriptFile reads and
 * md5-checks script text and keeps it in one LRU cache shared by every runtime in the process.
 */
package com.dordevo.auto.runtime

import android.util.LruCache
import com.dordevo.auto.State
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.exception.AssertCancellationException
import com.dordevo.auto.runtime.exception.AssertException
import com.dordevo.auto.runtime.exception.MalformedScriptFileException
import com.dordevo.auto.runtime.exception.ScriptCloseCancellationException
import com.dordevo.auto.runtime.exception.ScriptCloseException
import com.dordevo.auto.runtime.exception.assertExceptionMessage
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.RSA
import com.dordevo.auto.util.Util
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.eclipsesource.v8.V8Object
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import mh.awesome.util.MResult

/**
 * Must be called off the main thread; state is checked before and after block, so a close that
 * starts while block runs still reaches the caller as ScriptCloseException.
 */
suspend fun <R> MelodyRuntime.sync(block: suspend () -> R): R {
    mustNotRunInScriptMainThread()
    return withContext(scriptMainContext) {
        try {
            mustNotReadyToClose()
            block().also {
                mustNotReadyToClose()
            }
        } catch (e: Exception) {//先交给当前线程的异常处理器，再继续抛出
            Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
            throw e
        }
    }
}

/**
 * Scales by the ratio of real to expected width and truncates: expected 1080, real 720, x 540
 * gives 540/1080*720 = 360. Equal widths return x with no rounding.
 */
fun MelodyRuntime.alterX(x: Int): Int =
    if (expectedWidthPixels == AccUtil.realWidthPixels) x else (x * 1.0 / expectedWidthPixels * AccUtil.realWidthPixels).toInt()

fun MelodyRuntime.alterY(y: Int): Int =
    if (expectedHeightPixels == AccUtil.realHeightPixels) y else (y * 1.0 / expectedHeightPixels * AccUtil.realHeightPixels).toInt()

fun MelodyRuntime.mustNotRunInScriptMainThread(methodName: String = "") {
    if (Thread.currentThread() == scriptMainThread) throw Error("${methodName}不能在脚本主线程中调用")
}

fun MelodyRuntime.mustRunInScriptMainThread(methodName: String = "") {
    if (Thread.currentThread() != scriptMainThread) throw Error("${methodName}必须在脚本主线程中调用")
}

/**
 * Keyed by absolute path and holding at most 50 entries.
 */
private val scriptFileCaches = LruCache<String, Pair<String/*处理后的脚本代码*/, String/*#md5*/>>(50)

fun MelodyRuntime.executeScriptFile(relativePath: String): V8Object {
    mustRunInScriptMainThread()
    mustNotReadyToClose()

    val path = with(Paths.Files.User) { context.scriptInfo.convertToManifest().absolutePath(relativePath) }
    val expectedMd5 = context.scriptInfo.md5[relativePath]

    var scriptPair = scriptFileCaches[path]
    // A changed expected md5 forces a reread even when the path is cached.
    if (scriptPair == null || scriptPair.second != expectedMd5) {

        // The decoded key is stored on context, so this decode runs once per context; any failure
        // becomes MalformedScriptFileException.
        if (context.realSecretKey == null) {
            context.realSecretKey = try {
                //用资源c解密脚本信息中的密钥
                val encodedECR = AutoInitializer.INSTANCE.assets.open("c").use { it.readBytes() }
                RSA.decodeByPrivateKey(encodedECR, context.scriptInfo.secretKey)
            } catch (e: Exception) {
                throw MalformedScriptFileException("读取小应用文件异常，无法解码文件数据")
            }
        }

        val result = try {
            Util.readScript(path, context.realSecretKey!!)
        } catch (e: Exception) {
            throw MalformedScriptFileException("小应用文件读取失败，文件:${path}，信息:${e.message}")
        }
        if (result is MResult.Success) {
            // Only content whose md5 matches is cached; on a mismatch nothing is removed, so an
            // older entry stays until overwritten or evicted.
            if (result.value.second == expectedMd5) {
                scriptPair = result.value
                scriptFileCaches.put(path, scriptPair)
            } else run {
                val msg = "小应用文件md5校验失败，文件:${path}，期望:${expectedMd5}，实际:${result.value.second}"
                LsLog.e("ScriptRuntime", msg)
                throw MalformedScriptFileException(msg)
            }
        } else if (result is MResult.Failure) {
            throw MalformedScriptFileException("读取小应用文件异常，${result.message}")
        }
    }

    // The body runs inside a constructor that gets its own module and exports objects, and
    // whatever it assigns to module.exports is returned; relativePath is passed as the script
    // name.
    return runtime.executeObjectScript("""function obj(){let module = {};let exports = {};module.exports = exports;this.module = module;
${scriptPair!!.first}
}
new obj().module.exports""", relativePath, 0)
}

fun MelodyRuntime.async(block: suspend () -> Unit): Job {
    mustNotRunInScriptMainThread()
    // A new scope is made per call, so the returned Job is the only handle for cancelling it.
    return CoroutineScope(scriptMainContext).launch {
        mustNotReadyToClose()
        block()
        mustNotReadyToClose()
    }
}

fun MelodyRuntime.subAsync(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit,
): Job {
    mustRunInScriptMainThread()
    // Launches without waiting, with caller context elements added to scriptSubAsyncContext.
    return CoroutineScope(scriptSubAsyncContext + context).launch(block = block)
}

//脚本关闭引起的取消会转为ScriptCloseException抛出
fun <T> MelodyRuntime.subSync(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T,
): T {
    mustRunInScriptMainThread()
    try {
        // Blocks the main thread until block finishes, as a child of scriptSubContext's Job; the
        // two cancellation types are turned into AssertException and ScriptCloseException.
        return runBlocking(scriptSubContext[Job]!! + context, block)
    } catch (e: AssertCancellationException) {
        throw AssertException(e.context, e.cancelMessage ?: assertExceptionMessage(e.context))
    } catch (e: ScriptCloseCancellationException) {
        throw ScriptCloseException("运行时正在关闭")
    }
}

fun MelodyRuntime.mustNotReadyToClose(message: String = "运行时即将或已经关闭") {
    // Relies on State ordering, so every state from READY_TO_CLOSE onward counts as closing.
    if (state >= State.READY_TO_CLOSE) throw ScriptCloseException(message)
}

/**
 * Polls block every period ms until it returns true or timeout ms pass: timeout 1000 and period
 * 300 check at about 0, 300, 600 and 900 ms, then return false.
 */
fun MelodyRuntime.exactResult(timeout: Long, period: Long, block: () -> Boolean): Boolean {
    return subSync {
        try {
            withTimeout(timeout) {
                while (isActive) {
                    if (block()) return@withTimeout true
                    delay(period)
                }
                false
            }
        } catch (e: TimeoutCancellationException) {
            return@subSync false
        }
    }
}

internal fun MelodyRuntime.recordRunningLog() {
    // Logs one titled entry with host app info and the engine and context digests.
    scriptLogRecorder.title("RunningInfo").log("${AppInfoCache.get(AutoInitializer.INSTANCE.packageName)}").log("MelodyInfo(${AutoInitializer.JS_ENGINE.toStringDigest()})").log(context.toStringDigest()).print()
}
