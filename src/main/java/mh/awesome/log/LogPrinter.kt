/*
 * Prints leveled Android log messages and can also hand them to registered callbacks. The
 * single-message forms go through logAndCallback, which queues callbacks on a one-thread IO
 * coroutine scope and then prints. The vararg forms join their arguments with the config separator
 * and only print, so callbacks never see them. Output is gated by config.printable, but callbacks
 * run even when printing is off. Logcat output is split into chunks of at most MAX_LENGTH UTF-8
 * bytes.
 */
package mh.awesome.log

import android.util.Log
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class LogPrinter internal constructor() : ILogPrinter {

    companion object {
        private const val MAX_LENGTH = 4000
        private var threadId: Int = 0

        private fun getThreadId(): Int {
            threadId++
            return threadId
        }
    }

    private val coroutineScope: CoroutineScope by lazy {
        // Parallelism 1 keeps two callback batches from ever running at the same time, so
        // callbacks need no locking among themselves.
        CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    }
    private val callbacks = ConcurrentHashMap<String, LogCallback>()

    private var config = LogConfig()

    private fun log(level: Int, tag: String, log: String?) {
        if (!config.printable) return

        val msg = log ?: ""
        // Short messages skip the byte encoding; longer ones are measured in UTF-8 bytes, not
        // chars.
        if (msg.length < 1500) {
            Log.println(level, tag, msg)
        } else {
            val bytes = msg.toByteArray()
            val length = bytes.size
            if (length <= MAX_LENGTH) {
                Log.println(level, tag, msg)
            } else {
                var i = 0
                while (i < length) {
                    var count = min(MAX_LENGTH, length - i)
                    // Steps back while the byte at the cut is a UTF-8 continuation byte
                    // (10xxxxxx), so no character is split. For example, if byte 4000 is the
                    // middle of a 3-byte character, count becomes 3999 or 3998 and that character
                    // starts the next chunk.
                    while (i + count < length && (bytes[i + count].toInt() and 0xC0) == 0x80) count--
                    Log.println(level, tag, String(bytes, i, count))
                    i += count
                }
            }
        }
    }

    private fun logAndCallback(level: Int, tag: String, log: Any?) {
        // This is a plain let, not ?.let, so a null log passes through as null: callbacks receive
        // null, while log prints an empty string.
        log?.toString().let {
            if (callbacks.isNotEmpty()) {
                // The captured string is fixed now, but callbacks run later on the IO thread,
                // after or alongside the print below.
                coroutineScope.launch {
                    callbacks.forEach { (_, callback) ->
                        callback.callback(level, tag, it)
                    }
                }
            }
            log(level, tag, it)
        }
    }

    override fun d(log: Any?) = logAndCallback(
        Log.DEBUG, config.tagObtain.obtain(), log
    )

    override fun d(tag: String, log: Any?) = logAndCallback(
        Log.DEBUG, tag, log
    )

    override fun dt(vararg logs: Any?) {
        // Checking here avoids the join when printing is off.
        if (!config.printable) return
        log(
            Log.DEBUG,
            config.tagObtain.obtain(),
            logs.joinToString(config.separator, "", "")
        )
    }

    override fun e(log: Any?) = logAndCallback(
        Log.ERROR, config.tagObtain.obtain(), log
    )

    override fun e(tag: String, log: Any?) = logAndCallback(
        Log.ERROR, tag, log
    )

    override fun et(vararg logs: Any?) {
        if (!config.printable) return
        log(
            Log.ERROR,
            config.tagObtain.obtain(),
            logs.joinToString(config.separator, "", "")
        )
    }

    override fun i(log: Any?) = logAndCallback(
        Log.INFO, config.tagObtain.obtain(), log
    )

    override fun i(tag: String, log: Any?) = logAndCallback(
        Log.INFO, tag, log
    )

    override fun it(vararg logs: Any?) {
        if (!config.printable) return
        log(
            Log.INFO,
            config.tagObtain.obtain(),
            logs.joinToString(config.separator, "", "")
        )
    }

    /**
     * A second registration with the same tag replaces the earlier callback.
     */
    override fun setLogCallback(tag: String, logCallback: LogCallback) {
        callbacks[tag] = logCallback
    }

    override fun v(log: Any?) = logAndCallback(
        Log.VERBOSE, config.tagObtain.obtain(), log
    )

    override fun v(tag: String, log: Any?) = logAndCallback(
        Log.VERBOSE, tag, log
    )

    override fun vt(vararg logs: Any?) {
        if (!config.printable) return
        log(
            Log.VERBOSE,
            config.tagObtain.obtain(),
            logs.joinToString(config.separator, "", "")
        )
    }

    override fun w(log: Any?) = logAndCallback(
        Log.WARN, config.tagObtain.obtain(), log
    )

    override fun w(tag: String, log: Any?) = logAndCallback(
        Log.WARN, tag, log
    )

    override fun wt(vararg logs: Any?) {
        if (!config.printable) return
        log(
            Log.WARN,
            config.tagObtain.obtain(),
            logs.joinToString(config.separator, "", "")
        )
    }

    override fun getConfig(): LogConfig = config

    /**
     * The new config takes effect on the next call, including tag, separator and printable.
     */
    override fun setConfig(config: LogConfig) {
        this.config = config
    }

}
