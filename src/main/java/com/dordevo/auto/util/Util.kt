/*
 * Helpers for reading a stream into a string result, loading a script file as decoded text plus an
 * md5 of its raw text, asking the media scanner to index files, capturing a screenshot, making
 * circular bitmaps and checking the current thread. readScript builds on readFile and passes its
 * failure through unchanged; the other helpers stand alone.
 */
package com.dordevo.auto.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Looper
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.util.screenrecorder.ScreenRecorder
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import mh.awesome.util.Encoder
import mh.awesome.util.MResult

object Util {
    fun readFile(inputStream: InputStream): MResult<String> {
        try {
            val outStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            // The loop stops when read returns 0 or -1, and only the bytes filled on each pass are
            // copied.
            while (inputStream.read(buffer).also { len = it } > 0) {
                outStream.write(buffer, 0, len)
            }
            // The bytes are decoded with the platform default charset.
            return MResult.Success(String(outStream.toByteArray()))
        } catch (e: Exception) {
            e.printStackTrace()
            return MResult.Failure(e.message ?: "")
        } finally {
            // The stream is closed whether reading succeeded or failed, and any error from closing
            // is ignored.
            try {
                inputStream.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Formats a time as twelve digits: two each for year, month, day, hour, minute and second.
     */
    val yyMMddHHmmss = SimpleDateFormat("yyMMddHHmmss")

    @Throws(FileNotFoundException::class)
    fun readScript(path: String, secretKey: String): MResult<Pair<String, String>> {
        // FileInputStream is opened before readFile's try block, so a missing file is thrown as
        // FileNotFoundException rather than returned as a Failure.
        return readFile(FileInputStream(path)).let {
            when (it) {
                is MResult.Success -> {
                    val str = it.value
                    // The md5 is taken from the text as read from the file, not from the decoded
                    // result.
                    MResult.Success(str.decodeAES(secretKey) to Encoder.md5(str))
                }
                is MResult.Failure -> it
            }
        }
    }

    // 刷新媒体库
    fun refreshMedia(context: Context, filePath: String) {
        MediaScannerConnection.scanFile(context, arrayOf(filePath), null,
            ScanBroadcastListener(
                context, 0
            )
        )
    }

    @Throws(InterruptedException::class)
    suspend fun takeScreenshot(): MResult<Bitmap> {
        // Android 11 (R) and above take the screenshot through AccUtil. Older versions use
        // ScreenRecorder.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) AccUtil.takeScreenshot() else ScreenRecorder.takeScreenshot()
    }

    fun Bitmap.toRound(): Bitmap {
        // The square's side is the shorter dimension, so a 200x100 bitmap gives a 100x100 output.
        val imageWidth = if(width>height) height else width
        val output = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, imageWidth.toFloat(), imageWidth.toFloat())
        // A corner radius of half the side turns the square into a circle, such as radius 50 for
        // side 100.
        canvas.drawRoundRect(rectF, (imageWidth / 2).toFloat(), (imageWidth / 2).toFloat(), paint)
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // A null source rectangle scales the whole bitmap into the square, so non-square images
        // are stretched rather than cropped.
        canvas.drawBitmap(this, null, rectF, paint)
        return output
    }

    @JvmStatic
    fun broadcastMediaScan(context: Context, path: String?, uri: Uri?) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = uri
        }
        context.sendBroadcast(intent)
    }

    /**
     * Compares the main looper's thread with the calling thread.
     */
    fun isMainThread()=Looper.getMainLooper().thread == Thread.currentThread()
}
