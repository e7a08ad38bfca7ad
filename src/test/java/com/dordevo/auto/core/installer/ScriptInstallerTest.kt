/*
 * Builds script packages as zip files of named text entries and hands each one to
 * ScriptInstallerInternalImpl.install, which must answer FailToAnalyzeMpk. AutoInitializer is
 * first initialized through androidx startup. Both packages carry the same manifest.json and
 * META-INF/MANIFEST entries. The first has no certificate entry and is refused with the message
 * "Malformed mpk". The second adds a META-INF/CERT entry holding a short PKCS7-armoured block and
 * is still refused.
 */
package com.dordevo.auto.core.installer

import android.net.Uri
import androidx.startup.AppInitializer
import com.dordevo.auto.InstallResult
import com.dordevo.auto.core.AutoInitializer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The installer refuses a script package that the maker has not signed: the certificate check stays in force. */
@RunWith(RobolectricTestRunner::class)
class ScriptInstallerTest {

    /**
     * Each pair becomes one zip entry holding the text's UTF-8 bytes, and the temp file's Uri is
     * what install reads.
     */
    private fun mpk(vararg entries: Pair<String, String>): Uri {
        val file = File.createTempFile("script", ".mpk")
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        return Uri.fromFile(file)
    }

    @Test
    fun unsignedPackagesAreRefused() = runBlocking {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AutoInitializer::class.java)
        val installer = ScriptInstallerInternalImpl()
        val manifest = "manifest.json" to """{"uid":"demo","versionCode":1,"launcher":"./main.js"}"""
        val info = "META-INF/MANIFEST" to """{"secretKey":"","md5":{}}"""

        val unsigned = installer.install(mpk(manifest, info, "main.js" to "1"), false)
        assertTrue(unsigned is InstallResult.FailToAnalyzeMpk)
        assertEquals("Malformed mpk", (unsigned as InstallResult.FailToAnalyzeMpk).reason.message)

        val forged = installer.install(mpk(manifest, info, "META-INF/CERT" to
            "-----BEGIN PKCS7-----\nAAECAwQF\n-----END PKCS7-----\n", "main.js" to "1"), false)
        assertTrue(forged is InstallResult.FailToAnalyzeMpk)
    }
}
