package mh.awesome.util

import java.io.File
import java.io.InputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Zip archives of the helper libraries: packing log files for upload and reading or unpacking a
 * received archive.
 */
object ZipHelper {

    /**
     * Writes files (deflated) and uncompressedFiles (stored as they are) into a new archive at
     * zipFilePath; a folder goes in with its contents under its own name. False when any file can't
     * be read or the archive can't be written; a file or folder that doesn't exist (no logs of that kind
     * yet) is left out.
     */
    fun zipFiles(files: List<File>, uncompressedFiles: List<File>, zipFilePath: String): Boolean = try {
        File(zipFilePath).parentFile?.mkdirs()
        ZipOutputStream(File(zipFilePath).outputStream().buffered()).use { out ->
            files.forEach { addEntry(out, it, it.name, false) }
            uncompressedFiles.forEach { addEntry(out, it, it.name, true) }
        }
        true
    } catch (e: Exception) {
        File(zipFilePath).delete()
        false
    }

    private fun addEntry(out: ZipOutputStream, file: File, name: String, stored: Boolean) {
        if (!file.exists()) return
        if (file.isDirectory) {
            file.listFiles()?.forEach { addEntry(out, it, "$name/${it.name}", stored) }
            return
        }
        val bytes = file.readBytes()
        val entry = ZipEntry(name)
        if (stored) {
            entry.method = ZipEntry.STORED
            entry.size = bytes.size.toLong()
            entry.compressedSize = bytes.size.toLong()
            entry.crc = CRC32().apply { update(bytes) }.value
        }
        out.putNextEntry(entry)
        out.write(bytes)
        out.closeEntry()
    }

    /**
     * Reads the named entries of the archive in input, each as its bytes; names the archive
     * doesn't hold are missing from the map. Consumes input.
     */
    fun readZipFile(input: InputStream, vararg names: String): Map<String, ByteArray> {
        val result = mutableMapOf<String, ByteArray>()
        val zip = ZipInputStream(input)
        while (true) {
            val entry = zip.nextEntry ?: break
            if (!entry.isDirectory && entry.name in names) result[entry.name] = zip.readBytes()
        }
        return result
    }

    /**
     * Unpacks the archive in input into destDir, leaving out entries whose names start with one of
     * excludes. An existing file is replaced only with overwrite. False when an entry would land
     * outside destDir or a file can't be written.
     */
    fun unZipFile(
        input: InputStream,
        destDir: String,
        overwrite: Boolean,
        excludes: Array<String> = emptyArray()
    ): Boolean = try {
        val root = File(destDir).canonicalFile
        val zip = ZipInputStream(input)
        var inside = true
        while (inside) {
            val entry = zip.nextEntry ?: break
            if (excludes.any { entry.name.startsWith(it) }) continue
            val target = File(root, entry.name).canonicalFile
            inside = target.path.startsWith(root.path + File.separator)
            when {
                !inside -> {}
                entry.isDirectory -> target.mkdirs()
                target.exists() && !overwrite -> {}
                else -> {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        inside
    } catch (e: Exception) {
        false
    }
}
