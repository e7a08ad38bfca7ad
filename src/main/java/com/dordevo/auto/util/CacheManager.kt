/*
 * Prunes cached files on disk: old script version directories, event logs beyond a count, script
 * logs beyond a count, and runtime logs by age and total size. Each public pruning call first asks
 * needGc whether enough time has passed for its path. It then lists the directory and deletes the
 * chosen entries through deleteAndLog, which logs each deletion and swallows its exceptions.
 * needGc compares the current time with the time stored for the path in gcTimeCaches, and treats a
 * missing entry as time 0.
 */
package com.dordevo.auto.util

import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.util.Paths.Files
import com.dordevo.auto.util.Paths.Files.User
import mh.awesome.util.FileSizeUnit
import java.io.File
import java.io.FileFilter
import java.util.concurrent.TimeUnit

object CacheManager {

    private const val ACC_EVENT_LOG_MAX_SIZE = 50
    private const val SCRIPT_LOG_MAX_SIZE = 100
    /**
     * Fifty times the byte count of one MB, as an Int; this is the total size cap for each runtime
     * log kind.
     */
    private val RUNTIME_LOG_MAX_LENGTH = FileSizeUnit.MB.byte().toInt() * 50
    /**
     * Runtime log files last modified more than 7 days ago are deleted whatever their size.
     */
    private val RUNTIME_LOG_EXPIRED_TIME = TimeUnit.DAYS.toMillis(7)
    /**
     * gcRuntimeLog uses this 30-minute period instead of the 10-minute default in gcPeriod.
     */
    private val RUNTIME_LOG_GC_PERIOD = TimeUnit.MINUTES.toMillis(30)

    private val gcPeriod = TimeUnit.MINUTES.toMillis(10)
    /**
     * Last GC time in milliseconds, keyed by path; a missing path counts as 0, so it is always
     * due.
     */
    private val gcTimeCaches = mutableMapOf<String, Long>()

    /**
     * Deletes the file, or the directory with its contents, and logs the outcome; any exception is
     * logged and not rethrown, so one failed file does not stop the caller's loop.
     */
    private fun File.deleteAndLog() {
        try {
            // Size and modified time are read before deletion, because java.io.File reports 0 for
            // both once the file is gone.
            val logInfo = "path:$absolutePath, length:${length()}, lastModified:${lastModified()}"
            val result = deleteRecursively()
            LsLog.i("CacheManager", "delete result:$result, $logInfo")
        } catch (e: Exception) {
            LsLog.e("Exception", "CacheManager: ${e.stackTraceToString()}")
        }
    }

    fun gcInstalledCache() {
    }

    /**
     * Deletes subdirectories of the script's base path whose names parse as an Int below
     * versionCode; with versionCode 5, directories 3 and 4 go, while 5 and "tmp" stay.
     */
    fun gcInvalidScriptFile(scriptInfo: ScriptInfo) {
        val notExistPath = with(User) { scriptInfo.convertToManifest().basePath() }
        if (!needGc(notExistPath)) return
        val dir = File(notExistPath)
        if (!dir.exists() || !dir.isDirectory) return
        // 删除文件名为版本号且低于当前版本的目录
        val files = dir.listFiles(FileFilter { file ->
            try {
                file.name.toInt() < scriptInfo.versionCode
            } catch (e: Exception) {
                false
            }
        })
        // listFiles returns null on an I/O error or a non-directory, and then nothing is deleted.
        files?.forEach {
            it.deleteAndLog()
        }
    }

    /**
     * A version directory of the script older than its current version; a name that is not a
     * version number is kept.
     */
    fun isInvalidScriptFile(scriptInfo: ScriptInfo, file: File): Boolean =
        try {
            file.name.toInt() < scriptInfo.versionCode
        } catch (e: Exception) {
            false
        }

    /**
     * Keeps only the ACC_EVENT_LOG_MAX_SIZE most recently modified files in the event log
     * directory.
     */
    fun gcAccEventLog() {
        if (!needGc(Files.accEventLogPath)) return
        val dir = File(Files.accEventLogPath)
        if (!dir.exists() || !dir.isDirectory) return
        val logs = dir.listFiles() ?: return
        if (logs.size <= ACC_EVENT_LOG_MAX_SIZE) return
        // Each lastModified is read once into a pair so the sort uses fixed keys. Sorted oldest
        // first, index i is deleted while size - i exceeds the cap: with 53 files and a cap of 50,
        // indices 0 to 2 go.
        logs.map { file ->
            file to file.lastModified()
        }.sortedBy { it.second }.forEachIndexed { index, pair ->
            if (logs.size - index > ACC_EVENT_LOG_MAX_SIZE) {
                pair.first.deleteAndLog()
            }
        }
    }

    /**
     * Same count-based pruning as gcAccEventLog, applied to the script's log directory with a cap
     * of 100.
     */
    fun gcScriptLog(scriptInfo: ScriptInfo) {
        if (!needGc(with(User) { scriptInfo.convertToManifest().logPath() })) return
        val dir = File(with(User) { scriptInfo.convertToManifest().logPath() })
        if (!dir.exists() || !dir.isDirectory) return
        val logs = dir.listFiles() ?: return
        if (logs.size <= SCRIPT_LOG_MAX_SIZE) return
        logs.map { file ->
            file to file.lastModified()
        }.sortedBy { it.second }.forEachIndexed { index, pair ->
            if (logs.size - index > SCRIPT_LOG_MAX_SIZE) {
                pair.first.deleteAndLog()
            }
        }
    }

    /**
     * For each RuntimeLogEnum entry, scans the parent directory of its path for files with the
     * same extension. It deletes those older than 7 days, then deletes the oldest remaining ones
     * until their total length is at most the cap.
     */
    fun gcRuntimeLog() {
        if (!needGc(Files.runtimeLogPath, RUNTIME_LOG_GC_PERIOD)) return
        val expiredBegin = System.currentTimeMillis() - RUNTIME_LOG_EXPIRED_TIME
        RuntimeLogEnum.values().forEach logs@{
            // Text after the last dot; files match through endsWith on this, so any path ending
            // with it counts.
            val suffix = it.path.substringAfterLast(".")
            val dir = File(it.path).parentFile
            // return@logs skips to the next enum entry instead of leaving gcRuntimeLog.
            if (dir == null || !dir.exists() || !dir.isDirectory) return@logs
            val files = dir.listFiles() ?: return@logs
            val validFiles = mutableListOf<File>()
            var totalLength = 0L
            files.forEach { f ->
                if (f.absolutePath.endsWith(suffix)) {
                    if (f.lastModified() >= expiredBegin) {
                        totalLength += f.length()
                        validFiles += f
                    } else {
                        f.deleteAndLog()
                    }
                }
            }
            if (totalLength > RUNTIME_LOG_MAX_LENGTH) {
                // 从最旧的日志开始删除，直到总大小不超过上限
                validFiles.map { f ->
                    f to f.lastModified()
                }.sortedBy { p ->
                    p.second
                }.forEach { p ->
                    val length = p.first.length()
                    p.first.deleteAndLog()
                    totalLength -= length
                    // Stops this entry as soon as the total fits, so newer files survive; for
                    // example, 60 MB whose oldest file is 15 MB drops to 45 MB and stops.
                    if (totalLength <= RUNTIME_LOG_MAX_LENGTH) return@logs
                }
            }
        }
    }

    /**
     * True when at least period milliseconds have passed since the time stored for path.
     */
    private fun needGc(
        path: String,
        period: Long = gcPeriod
    ): Boolean {
        val isGc = System.currentTimeMillis() - (gcTimeCaches[path] ?: 0L) >= period
        return isGc
    }
}
