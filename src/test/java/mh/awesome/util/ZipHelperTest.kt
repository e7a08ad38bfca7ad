package mh.awesome.util

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ZipHelperTest {

    private val dir: File = Files.createTempDirectory("zip").toFile()

    @Test
    fun zipsReadsAndUnzipsTheSameBytes() {
        val log = File(dir, "app.log").apply { writeText("call started\n".repeat(200)) }
        val logs = File(dir, "logs").apply { mkdirs() }
        File(logs, "old.log").writeText("old")
        val audio = File(dir, "call.amr").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val zip = File(dir, "out/upload.zip").path

        assertTrue(ZipHelper.zipFiles(listOf(log, logs), listOf(audio), zip))

        val read = File(zip).inputStream().use { ZipHelper.readZipFile(it, "app.log", "call.amr", "logs/old.log", "missing") }
        assertEquals(setOf("app.log", "call.amr", "logs/old.log"), read.keys)
        assertArrayEquals(log.readBytes(), read["app.log"])
        assertArrayEquals(audio.readBytes(), read["call.amr"])

        val unzipped = File(dir, "unzipped")
        assertTrue(File(zip).inputStream().use { ZipHelper.unZipFile(it, unzipped.path, false, arrayOf("logs/")) })
        assertEquals(log.readText(), File(unzipped, "app.log").readText())
        assertArrayEquals(audio.readBytes(), File(unzipped, "call.amr").readBytes())
        assertFalse(File(unzipped, "logs").exists())
    }

    @Test
    fun aMissingFileIsLeftOut() {
        val log = File(dir, "app.log").apply { writeText("call started") }
        val zip = File(dir, "some.zip")
        assertTrue(ZipHelper.zipFiles(listOf(File(dir, "none.log"), log), emptyList(), zip.path))
        assertEquals(setOf("app.log"), zip.inputStream().use { ZipHelper.readZipFile(it, "app.log", "none.log") }.keys)
    }
}
