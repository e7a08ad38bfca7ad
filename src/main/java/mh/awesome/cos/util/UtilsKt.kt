@file:JvmName("UtilsKt")

package mh.awesome.cos.util

import com.tencent.cos.xml.utils.CRC64
import java.io.InputStream

/** Returns the unsigned CRC64 of the stream as a decimal string, or null when the checksum is zero. */
fun InputStream.crc64(): String? = use {
    CRC64().run {
        // Reads in 8 KB chunks, and update takes the read count so a short last read is exact.
        val buffer = ByteArray(8192)
        var count = read(buffer)
        while (count != -1) {
            update(buffer, count)
            count = read(buffer)
        }
        takeIf { value != 0L }
    }?.value?.toULong()?.toString()
}
