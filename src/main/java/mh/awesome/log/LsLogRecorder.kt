/*
 * Writes log entries to files in the background and periodically deletes old files from the given
 * directories. record queues a coroutine on one thread shared by every recorder instance. That
 * coroutine resolves the target file through getRealLogFile and then writes the entry. When
 * appending, getRealLogFile rolls over to a numbered file once the current one reaches maxLength,
 * and it remembers that choice in the shared caches map. Only the shared thread reaches caches,
 * and the cleanup loop started in init runs on that same thread.
 */
package mh.awesome.log

import android.annotation.SuppressLint
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 记录log, 给定log文件，会自动保存，并定期清理过期的文件
 * 默认日志文件大小超过10M会自动分文件
 */
class LsLogRecorder(dirs: List<String>, duration: Long = TimeUnit.DAYS.toMillis(7), clearPeriod: Long = TimeUnit.HOURS.toMillis(12)) {

    /**
     * Example: "/d/app.log" with a date gives tailFix ".log" and name "/d/app_MM-dd". A path
     * without a dot gets ".txt". When not appending, the plain name is returned and maxLength is
     * ignored.
     */
    private fun getRealLogFile(filePath: String, insertDateToName: Boolean, maxLength: Int, append: Boolean) : File {
        val dateStr = if (insertDateToName) "_" + fileDateFormat.format(System.currentTimeMillis()) else ""
        val tailFix = "." + filePath.substringAfterLast('.', "txt")
        val prePath = filePath.substringBeforeLast(tailFix)
        val name = prePath + dateStr
        return if (append) {
            val value = caches[name]
            if (value == null) {
                // 找出目录中已有分片文件的最大序号
                var max = 0
                // Group 2 holds the shard number. A file without a suffix yields -1, so with
                // "app_MM-dd.log" and "app_MM-dd_2.log" present, max becomes 2.
                val regex = Regex("""\Q${name}\E(_(\d+))?${tailFix}""")
                File(filePath).parentFile?.listFiles()?.forEach {
                    max = max(max, regex.find(it.absolutePath)?.groupValues?.getOrNull(2)?.toIntOrNull() ?: -1)
                }
                // Shard 0 has no numeric suffix.
                var file = File("${name}${if (max != 0) "_$max" else ""}${tailFix}")
                // The newest shard is already full, so writing starts on the next number.
                if (file.length() >= maxLength) {
                    max += 1
                    file = File("${name}_${max}${tailFix}")
                }
                // This drops cached entries for the same base path, such as the previous day's
                // name, so each path keeps at most its current entry.
                val localCache = caches.filter { (key, _) -> key.startsWith(prePath) }
                localCache.keys.forEach { caches.remove(it) }
                caches[name] = file to max
                file
            }
            else {
                var file = value.first
                var max = value.second
                // This advances past every full shard before the write, for example from _3 to _4
                // once _3 reaches maxLength.
                while (file.length() >= maxLength) {
                    file = File("${name}_${max + 1}${tailFix}")
                    max += 1
                    caches[name] = file to max
                }
                file
            }
        } else File("${name}${tailFix}")
    }

    /**
     * @param filePath log文件路径
     * @param content 记录内容
     * @param append 是否追加，否则文件原内容会被清空，并且忽略maxLength
     * @param insertTime 是否插入时间，否则当前直接记录content
     * @param insertDateToName 否在文件名中插入日期，否则文件路径是filePath
     * @param maxLength 最长内容，超过maxLength会创建新的文件
     * */
    fun record(filePath: String , content: String, append: Boolean = true, insertTime: Boolean = true, insertDateToName: Boolean = true, maxLength: Int = MAX_LENGTH) {
        // All work runs on the single-thread dispatcher, so entries are written in call order.
        coroutineScope.launch {
            val file = getRealLogFile(filePath, insertDateToName, maxLength, append)
            file.parentFile?.mkdirs()
            // With insertTime, a timestamp line comes before the content. Every entry ends with a
            // newline.
            val s = if (insertTime) entryTimeFormat.format(System.currentTimeMillis()) + '\n' + content + '\n' else content + '\n'
            try {
                // When append is false, the file is truncated.
                val fos = FileOutputStream(file, append)
                try {
                    fos.write(s.toByteArray())
                    fos.flush()
                } finally {
                    fos.close()
                }
            } catch (e: Exception) { Log.e("LsLogRecorder", e.message ?: "") }
        }
    }

    companion object {

        private const val ONE_MB = 1024 * 1024
        private const val MAX_LENGTH = 10 * ONE_MB

        @SuppressLint("SimpleDateFormat")
        private val entryTimeFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSSS")

        @SuppressLint("SimpleDateFormat")
        private val fileDateFormat = SimpleDateFormat("MM-dd")

        /**
         * There is one worker thread, and at most 20480 tasks can wait in the queue.
         */
        private val dispatcher = ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(20480),
            ThreadFactory { r -> Thread(r, "LsLogRecorder") }
        ).asCoroutineDispatcher()

        private val coroutineScope = CoroutineScope(dispatcher)

        /**
         * The key is the base name without a shard suffix. The value holds the current shard file
         * and its number.
         */
        private val caches = HashMap<String, Pair<File, Int>>()
    }

    init {
        // The first sweep runs immediately because lastTime starts at 0. After that, the loop
        // checks every ten minutes and sweeps once clearPeriod has passed. Each instance starts
        // its own loop on the shared thread.
        coroutineScope.launch {
            var lastTime = 0L
            while (true) {
                val now = System.currentTimeMillis()
                if (lastTime + clearPeriod < now) {
                    lastTime = now
                    dirs.forEach { dir ->
                        File(dir).walkTopDown().forEach { file ->
                            if (file.isFile && file.lastModified() + duration < now) {
                                file.delete()
                            }
                        }
                    }
                }
                delay(10 * 60 * 1000L)
            }
        }
    }

}
