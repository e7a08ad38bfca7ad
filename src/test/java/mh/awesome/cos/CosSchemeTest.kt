/*
 * Checks how a CosScheme picks upload tags for an object path, and checks the CRC-64 helper on a
 * stream.
 */
package mh.awesome.cos

import mh.awesome.cos.model.COSConfig
import mh.awesome.cos.model.CosBusiness
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.model.CosTag
import mh.awesome.cos.util.crc64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CosSchemeTest {

    private fun tag(key: String, value: String) = CosTag().apply { this.key = key; this.value = value }

    @Test
    fun theFirstBusinessWhosePrefixStartsThePathGivesTheTags() {
        val config = COSConfig("ap-guangzhou", "bucket", "https://read.example", "app", emptyList(), "token", "id", "key", 0L)
        val scheme = CosScheme(1, "main", "TencentCloud", config, listOf(
            CosBusiness(listOf(tag("kind", "image")), "img/"),
            CosBusiness(listOf(tag("kind", "log"), tag("app", "callcenter")), "logs/"),
            CosBusiness(listOf(tag("kind", "other")), "logs/old/"),
        ))
        // logs/old/2024.zip matches both logs/ and logs/old/; the logs/ business wins because it
        // comes first in the list, not because of prefix length, and its tags join as key=value
        // pairs with &.
        assertEquals("kind=log&app=callcenter", scheme.getTags("logs/old/2024.zip"))
        assertEquals("kind=image", scheme.getTags("img/a.png"))
        // No business prefix starts audio/, so there are no tags.
        assertNull(scheme.getTags("audio/a.amr"))
    }

    @Test
    fun crc64IsTheEcma182ValueCosReports() {
        // "123456789" is the usual check input for CRC algorithms; the expected value is written
        // as an unsigned decimal because it exceeds Long.MAX_VALUE.
        assertEquals("11051210869376104954", "123456789".byteInputStream().crc64())
    }
}
