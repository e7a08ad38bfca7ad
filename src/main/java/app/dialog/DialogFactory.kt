package app.dialog

import checksum.Crc64
import java.io.InputStream
import java.security.MessageDigest

object DialogFactory {

    /**
     * Reads [input] to its end and returns its MD5 (lower-case hex) and its CRC-64/ECMA-182 (the
     * unsigned decimal form that servers send in the crc64ecma header). The stream is not closed.
     */
    fun computeDigests(input: InputStream): Pair<String, String> {
        val md5 = MessageDigest.getInstance("MD5")
        val crc64 = Crc64()
        val buffer = ByteArray(8192)
        var count = input.read(buffer)
        while (count != -1) {
            md5.update(buffer, 0, count)
            crc64.update(buffer, 0, count)
            count = input.read(buffer)
        }
        val hex = md5.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
        return hex to java.lang.Long.toUnsignedString(crc64.value)
    }
}
