/*
 * Reads available and total bytes for the external storage volume and the data directory with
 * StatFs, then packs them into a DeviceStorageSpace. It returns null if external storage is not
 * mounted or if either query throws. formatFileSize turns such byte counts into readable text.
 */
package mh.awesome.environmentcheck.checker

import android.os.Environment
import android.os.StatFs

import java.text.DecimalFormat

import mh.awesome.environmentcheck.ELog

/**
 * 文件大小格式化
 */
internal fun Long.formatFileSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var size = this.toDouble()
    var unitIndex = 0
    // Divides by 1024 while the value is above 1024 and a larger unit remains, so 1536 becomes 1.5
    // KB. Exactly 1024 stays 1024 B because the test is strict, and TB is the cap.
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
    // Reused for both volumes; each try assigns it before the destructuring that follows it.
    var storageSpace: Pair<Long, Long>
    // 检查外部存储空间使用情况
    try {
        val externalDir = Environment.getExternalStorageDirectory()
        val stat = StatFs(externalDir.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        val totalBlocks = stat.blockCountLong
        // Bytes are block count times block size, so 1000 available blocks of 4096 bytes give
        // 4096000.
        storageSpace = availableBlocks * blockSize to totalBlocks * blockSize
    } catch (e: Exception) {
        ELog.e("storageStatus", e.stackTraceToString())
        return null
    }
    val (externalAvailableSpace, externalTotalSpace) = storageSpace
    // 检查内部存储空间使用情况
    try {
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
