/*
 * Computes MD5 digests and renders them as 32-character lowercase hex strings, either from a
 * string's bytes or by streaming an input source. The file variant opens a stream and hands it to
 * the stream variant, which closes it.
 */
package mh.awesome.util

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.Locale

object Encoder {

    fun md5(info: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(info.toByteArray())
        val stringBuilder = StringBuilder()
        val digestBytes = digest.digest()
        for (it in digestBytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255, so toHexString gives "ff"
            // rather than a negative value. Values below 16 get a leading zero, so every byte
            // contributes exactly two characters.
            val number = it.toInt().and(0xff)
            if (Integer.toHexString(number).length == 1) {
                stringBuilder.append("0")
                stringBuilder.append(Integer.toHexString(number))
            } else {
                stringBuilder.append(Integer.toHexString(number))
            }
        }
        return stringBuilder.toString().lowercase(Locale.ROOT)
    }

    fun fileMd5(file: File): String? {
        // The stream is opened here, outside md5's try block, so a missing or unreadable file
        // throws instead of returning null.
        return md5(FileInputStream(file))
    }

    fun md5(inputStream: InputStream): String? {
        try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = ByteArray(8192)
            var len: Int
            while (inputStream.read(bytes).also { len = it } != -1) {
                md.update(bytes, 0, len)
            }
            val sb = StringBuffer()
            val buffer = md.digest()
            for (it in buffer) {
                val b = it.toInt().and(0xff)
                if (Integer.toHexString(b).length == 1) {
                    sb.append("0")
                    sb.append(Integer.toHexString(b))
                } else {
                    sb.append(Integer.toHexString(b))
                }
            }
            return sb.toString().lowercase(Locale.ROOT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

}
