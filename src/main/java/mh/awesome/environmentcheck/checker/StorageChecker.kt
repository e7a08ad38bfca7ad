/*
 * Classifies the free space on external storage into Force, Warn or Normal, or Unavailable when it
 * cannot be read, and exposes the result as a StateFlow. The state is recomputed when the system's
 * low-storage or storage-OK broadcasts arrive and whenever updateState() is called. The receiver
 * is registered at construction and released by close(). getStorageSpace() gathers external and
 * internal byte counts through StatFs, and formatFileSize() renders them for logging.
 */
package mh.awesome.environmentcheck.checker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import mh.awesome.environmentcheck.ELog
import mh.awesome.environmentcheck.EnvironmentCheckInitializer
import mh.awesome.environmentcheck.EnvironmentChecker
import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat

class StorageChecker : EnvironmentChecker<StorageState> {
    /**
     * 1 GiB, which is 1,073,741,824 bytes; free external space at or below this is Warn.
     */
    private val warnSpace: Long = 1 * 1024 * 1024 * 1024L
    /**
     * 100 MiB, which is 104,857,600 bytes; free external space at or below this is Force.
     */
    private val forceSpace: Long = 100 * 1024 * 1024L
    private val storageMutableStateFlow = MutableStateFlow(currentState())
    override val stateflow: StateFlow<StorageState>
        get() = storageMutableStateFlow
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action leaves the state unchanged. Both handled actions
            // recompute from StatFs rather than trusting the broadcast, so the thresholds above
            // decide the state.
            intent ?: return
            when (intent.action) {
                Intent.ACTION_DEVICE_STORAGE_LOW -> {
                    ELog.i("storageStatus", "收到系统广播 -> 存储空间不足")
                    storageMutableStateFlow.value = currentState()
                }

                Intent.ACTION_DEVICE_STORAGE_OK -> {
                    ELog.i("storageStatus", "收到系统广播 -> 存储空间足够")
                    storageMutableStateFlow.value = currentState()
                }
            }
        }

    }

    init {
        EnvironmentCheckInitializer.app.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
            addAction(Intent.ACTION_DEVICE_STORAGE_OK)
        })
        ELog.i("storageStatus", "StorageChecker Init")
    }

    /**
     * 当前存储状态
     */
    private fun currentState(): StorageState =
        getStorageSpace().let { space ->
            if (space == null) {
                StorageState.Unavailable
            } else {
                when {
                    // Both bounds are inclusive, and only external free space is compared. For
                    // example, 50 MiB free gives Force, 500 MiB gives Warn and 2 GiB gives Normal.
                    space.externalAvailableSpace <= forceSpace -> StorageState.Force(space)
                    space.externalAvailableSpace <= warnSpace -> StorageState.Warn(space)
                    else -> StorageState.Normal(space)
                }
            }
        }.apply {
            // This reads the resulting state's own nullable space, not the lambda parameter, so
            // Unavailable logs the fallback message.
            space?.also {
                ELog.i(
                    "storageStatus",
                    """
                外置存储可用：${it.formatExternalAvailableSpace}, 外置存储：${it.formatExternalTotalSpace},
                内置存储可用：${it.formatInternalAvailableSpace}, 内置存储：${it.formatInternalTotalSpace}
            """.trimIndent()
                )
            } ?: ELog.i(
                "storageStatus",
                "存储不可用"
            )
        }

    override fun close() {
        EnvironmentCheckInitializer.app.unregisterReceiver(receiver)
        ELog.i("storageStatus", "StorageChecker Close")
    }

    /**
     * This lets callers refresh on demand, since the broadcasts arrive only when the system
     * crosses its own thresholds.
     */
    fun updateState() {
        storageMutableStateFlow.value = currentState()
    }
}

/**
 * 文件大小格式化
 */
internal fun Long.formatFileSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var size = this.toDouble()
    var unitIndex = 0
    // Division continues only while the size is strictly above 1024 and stops at TB. For example,
    // 1536 gives "1.5 KB", while 1,073,741,824 gives "1024 MB" because the value is exactly 1024
    // after two divisions.
    while (size > 1024 && unitIndex < units.size - 1) {
        size /= 1024
        unitIndex++
    }
    return "${DecimalFormat("#.##").format(size)} ${units[unitIndex]}"
}

/**
 * 获取当前设备存储空间使用情况
 */
internal fun getStorageSpace(): DeviceStorageSpace? {
    // 检查外部存储状态
    if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) return null
    // The same pair is reused for the external and then the internal reading, and it is
    // destructured right after each block.
    var storageSpace: Pair<Long, Long>
    // 检查外部存储空间使用情况
    try {
        val externalDir = Environment.getExternalStorageDirectory()
        val stat = StatFs(externalDir.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        val totalBlocks = stat.blockCountLong
        // The result is in bytes. For example, 1,000,000 available blocks of 4096 bytes is
        // 4,096,000,000.
        storageSpace = availableBlocks * blockSize to totalBlocks * blockSize
    } catch (e: Exception) {
        ELog.e("storageStatus", e.stackTraceToString())
        return null
    }
    val (externalAvailableSpace, externalTotalSpace) = storageSpace
    // 检查内部存储空间使用情况
    try {
        // The data directory supplies the internal figures.
        val internalStorageDir = Environment.getDataDirectory()
        val stat = StatFs(internalStorageDir.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        val totalBlocks = stat.blockCountLong
        storageSpace = availableBlocks * blockSize to totalBlocks * blockSize
    } catch (e: Exception) {
        ELog.e("storageStatus", e.stackTraceToString())
        return null
    }
    val (internalAvailableSpace, internalTotalSpace) = storageSpace

    return DeviceStorageSpace(
        externalAvailableSpace, externalTotalSpace,
        internalAvailableSpace, internalTotalSpace
    )
}
