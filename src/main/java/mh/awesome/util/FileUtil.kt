/*
 * Stateless file helpers for joining path parts, turning byte counts into display strings,
 * copying, deleting and listing files or directory trees, creating directories, and reading names
 * and types from paths. copyFile clears an existing target through deleteFile before it writes.
 * The tree walks recurse through listFiles and treat a null listing as empty.
 */
package mh.awesome.util

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import kotlin.jvm.JvmOverloads

object FileUtil {
    /**
     * getFileType returns this postfix when the path has no dot, nothing usable after its last
     * dot, or a separator after it.
     */
    const val POSTFIX_UNKNOWN = "unknown"

    /**
     * Each kept part is stripped of outer separators and prefixed with one, so ("/a/", "b/") gives
     * "/a/b". The first empty part ends the join, so ("a", "", "c") gives "/a".
     */
    fun composeFilePath(vararg path: String): String {
        val builder = StringBuilder()
        for (part in path) {
            if (TextUtils.isEmpty(part)) {
                break
            }
            var x = part
            while (x.startsWith(File.separator)) {
                x = x.removePrefix(File.separator)
            }
            while (x.endsWith(File.separator)) {
                x = x.removeSuffix(File.separator)
            }
            builder.append(File.separator)
            builder.append(x)
        }
        return builder.toString()
    }

    /**
     * 计算文件大小，给UI的时候需要换算
     *
     * @param bytes
     * - in byte
     * @return a String size with its units
     */
    fun computeSize(bytes: Long): String {
        var size: Long = bytes
        // Counts below 512, negatives included, are shown as plain bytes, e.g. 300 gives "300 B".
        if (size < 512L) {
            return "$size B"
        }
        // Scaling by 1000 keeps three decimals in integer arithmetic, and the final division by
        // 1000 restores them.
        size *= 1000
        val numberFormat = DecimalFormat()
        numberFormat.setMinimumFractionDigits(1)
        numberFormat.setMaximumFractionDigits(1)
        numberFormat.setGroupingSize(-1)
        numberFormat.setRoundingMode(RoundingMode.HALF_UP)
        var unit = 0
        var index = 1
        // The loop moves up a unit only while the next value exceeds 1000, that is, more than 1.0
        // of that unit. For 2048 bytes, 2,048,000 becomes 2000 (KB), then 1, so it prints "2.0
        // KB". For 1,048,576 bytes it stops at 1,024,000 and prints "1024.0 KB".
        while (index < 10) {
            val next = size / 1024
            if (next > 1000) {
                unit = index
                size = next
            } else {
                // below the first unit the value is still shown in KB; otherwise keep the previous unit
                if (index == 1) {
                    // For 600 bytes, 600,000 / 1024 is 585, which HALF_UP formats as "0.6 KB".
                    size = next
                }
                unit = if (index == 1) {
                    index
                } else {
                    unit
                }
                break
            }
            index++
        }
        return numberFormat.format(size * 1.0 / 1000) + when (unit) {
            1 -> " KB"
            2 -> " MB"
            3 -> " GB"
            4 -> " TB"
            5 -> " PB"
            else -> null
        }
    }

    /**
     * @param originalFile necessary
     * @param targetFile necessary = newly created instance
     * @return success bool
     */
    fun copyFile(originalFile: File, targetFile: File): Boolean {
        // A missing source returns false before the target is touched.
        if (!originalFile.exists()) {
            return false
        }
        // An existing target is removed recursively, so the copy replaces it instead of merging
        // into it.
        if (targetFile.exists()) {
            deleteFile(targetFile)
        }
        if (!originalFile.isDirectory) {
            val directory = targetFile.parentFile
            if (null == directory || !directory.exists() && !directory.mkdirs()) {
                return false
            }
            try {
                // use closes both streams even when a read or write throws. An IOException returns
                // false and may leave a partly written target.
                FileOutputStream(targetFile).use { outputStream ->
                    FileInputStream(originalFile).use { inputStream ->
                        val buffer = ByteArray(10240)
                        var length: Int
                        while (inputStream.read(buffer).also { length = it } != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                        outputStream.flush()
                    }
                }
            } catch (e: IOException) {
                return false
            }
            return true
        }
        if (!targetFile.exists() && !targetFile.mkdirs()) {
            return false
        }
        // A null listing copies nothing and still returns true.
        val files = originalFile.listFiles()
        if (null != files) {
            for (file in files) {
                // The first failing child stops the copy with false, and children already copied
                // stay.
                if (!copyFile(file, File(targetFile, file.name))) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * if a file has the same name with new dir,
     * [File.mkdirs]will keep the file staying on the device,
     * so that we have to check whether it is a file , or not
     *
     * @param path : dir to create
     * @return true if succeed
     */
    fun createDir(path: String): Boolean {
        var from = 0
        var to = path.length - 1
        var checkIfExists = false
        // This loop trims characters with codes at or below space. First it moves from past
        // leading ones, and once checkIfExists is true it moves to back past trailing ones, so "
        // /data/x \n" becomes "/data/x".
        while (from <= to) {
            val next = path[if (!checkIfExists) from else to].code <= ' '.code
            if (!checkIfExists) {
                if (!next) {
                    checkIfExists = true
                } else {
                    from += 1
                }
            } else {
                if (!next) {
                    break
                }
                to--
            }
        }
        val dir = File(path.subSequence(from, to + 1).toString())
        return if (dir.exists()) {
            if (dir.isFile) {
                // The result of delete is not checked, so the return value comes from mkdirs
                // alone.
                dir.delete()
                dir.mkdirs()
            } else {
                true
            }
        } else {
            dir.mkdirs()
        }
    }

    /**
     * @param file the file you want to delete
     */
    @JvmOverloads
    fun deleteFile(file: File, deleteSelf: Boolean = true) {
        // A missing path is a no-op, and results of delete are not reported. JvmOverloads gives
        // Java a one-argument overload.
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            if (null != files) {
                for (child in files) {
                    // Children are always removed fully, because the recursive call uses the
                    // default deleteSelf of true.
                    deleteFile(child)
                }
            }
            // With deleteSelf false a directory is emptied but kept. A regular file is deleted
            // whatever deleteSelf says.
            if (deleteSelf) {
                file.delete()
            }
        } else {
            file.delete()
        }
    }

    /**
     * Only "/" counts as a separator, so a path ending in a slash gives "".
     */
    fun getFileName(s: String): String {
        if (s.isBlank()) {
            return ""
        }
        var result = s
        // Drops the text up to the last slash, e.g. "a/b/c.txt" gives "c.txt".
        val location = result.lastIndexOf("/")
        if (location >= 0) {
            result = result.substring(location + 1)
        }
        return result
    }

    /**
     * Matching ignores case, but the postfix keeps its case, so "Song.MP3" gives ("audio", "MP3").
     */
    fun getFileType(dest: String): Pair<String, String> {
        if (dest.isEmpty()) {
            return "application" to POSTFIX_UNKNOWN
        }
        // The postfix starts after the last dot, so "a.tar.gz" gives "gz"; a separator after it
        // means unknown.
        val postfix = dest.lastIndexOf(".").takeIf { it >= 0 }
                ?.let { dest.substring(it + 1) }
                ?.takeIf { it.isNotBlank() && !it.contains(File.separator) }
                ?: return "application" to POSTFIX_UNKNOWN
        var type = "application"
        // Document and archive postfixes end as "application" like unknown ones. Only the audio,
        // video and image lists change the type.
        when (postfix.uppercase(Locale.ROOT)) {
            "TXT" -> {
                // do nothing
            }
            "DOC", "DOCX" -> {
                // do nothing
            }
            "XLSX", "EXCEL" -> {
                // do nothing
            }
            "PPT" -> {
                // do nothing
            }
            "PDF" -> {
                // do nothing
            }
            "ZIP", "7Z", "RAR" -> {
                // do nothing
            }
            "MP3", "WAV", "WMA", "AMR", "OGG", "M4A", "MMF", -> type = "audio"
            "MP4", "FLV", "WMV", "3GP", "AVI", "MPG", "SWF", -> type = "video"
            "GIF", "JPG", "PNG", -> type = "image"
            else -> {
                type = "application"
            }
        }
        return type to postfix
    }

    /**
     * Collects every regular file at any depth into a new list, leaving out directories. A
     * receiver that is not a directory gives an empty list.
     */
    fun File.listAllFiles(): MutableList<File> {
        val out = arrayListOf<File>()
        listAllFiles(out)
        return out
    }

    private fun File.listAllFiles(out: MutableList<File>) {
        (listFiles() ?: return).asSequence().forEach { child ->
            if (child.isFile) {
                out += child
            } else {
                // Any child that is not a regular file is recursed into, adding to the same list.
                child.listAllFiles(out)
            }
        }
    }

}
