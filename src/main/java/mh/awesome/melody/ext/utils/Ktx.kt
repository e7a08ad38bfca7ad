/*
 * Reads a content-URI image and re-encodes it as JPEG until it fits under a byte limit, and tells
 * whether a task config contains a Repeat phase. It also splits result text of the form
 * "code-message" into its code and message, falling back to the stored code and message when the
 * text does not match.
 */
package mh.awesome.melody.ext.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord
import java.io.ByteArrayOutputStream
import mh.awesome.melody.ext.MelodyExtInitializer

/**
 * Returns null when the descriptor cannot be opened; files no longer than maxLength come back
 * unchanged. Example: length 400000 and maxLength 100000 start at quality 25, then 15, then 5, and
 * the quality-5 bytes are kept even if still too large.
 */
fun compressImage(uri: Uri, maxLength: Long): ByteArray? {
    val fd = MelodyExtInitializer.app.contentResolver.openAssetFileDescriptor(uri, "r")
    return fd?.use {
        if (it.length > maxLength) {
            val bitmap = BitmapFactory.decodeFileDescriptor(it.fileDescriptor)
            val os = ByteArrayOutputStream()
            // Lower the JPEG quality step by step until the output fits into maxLength
            var quality = (100 * maxLength / it.length).toInt()
            while (true) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
                if (os.size() < maxLength) {
                    break
                }

                quality -= 10
                if (quality <= 0) {
                    break
                }

                // Clears the previous attempt, otherwise the next compress would append to it.
                os.reset()
            }

            os.toByteArray()
        } else {
            it.createInputStream().readBytes()
        }
    }
}

fun ScriptTask.Config.isPeriodTask(): Boolean =
    phase.forEachNext { it is ScriptTask.Phase.Repeat } != null

/**
 * Example: "-10-timeout" gives code -10 and message "timeout"; anchored, so the code must lead
 * the string.
 */
private val combinedMsgRegex = Regex("^(-?[0-9]+)-(.+)")

// Splits a "code-message" string into its code and message
private fun String.parseForCode() =
    combinedMsgRegex.find(this)?.groupValues?.let {
        // An unparseable or Int-overflowing code makes parseForCode return null, so the whole
        // string is kept as the message.
        val code = it.getOrNull(1)?.toIntOrNull() ?: return null
        val message = it.getOrNull(2) ?: return null
        code to message
    }

/**
 * 如果有错误码，写在resultMessage中，直接提取，否则保持原有的；相当于中间件
 */
fun ScriptTaskRecord.realCode(): Int =
    resultMessage.parseForCode()?.first ?: resultCode

fun ScriptTaskRecord.realMessage(): String =
    resultMessage.parseForCode()?.second ?: resultMessage

fun ScriptTaskRecord.realShowMessage(): String =
    if (resultCode == -10) {
        if (scriptTask.config.isPeriodTask()) "周期任务已结束" else "任务已过期"
    } else {
        realMessage()
    }

/**
 * 如果有错误码，写在message中，直接提取，否则保持原有的；相当于中间件
 */
fun ScriptResult.realCode(): Int =
    message.parseForCode()?.first ?: code

fun ScriptResult.realMessage(): String =
    message.parseForCode()?.second ?: message
