/*
 * Keeps one process-wide screen-capture session that can record the default display to an MP4 file
 * and take single-frame screenshots from the same MediaProjection. A host activity calls register
 * to hook the permission contract. A worker thread then calls active, which launches that contract
 * and blocks on a channel until the result callback, run on a coroutine scope, builds the instance
 * and sends the outcome. The companion's state value, mirrored into LiveData, gates start, stop,
 * takeScreenshot and release, which all synchronize on the companion. Recording and screenshots
 * each mirror the screen through their own VirtualDisplay, sized independently.
 */
package com.dordevo.auto.util.screenrecorder

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.util.DisplayMetrics
import android.view.Display
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.screenrecorder.MediaProjectionContract.MPResult
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mh.awesome.util.MResult

/**
 * The constructor is private, so instances are only built inside the register callback from a
 * projection returned by the contract result, and the companion keeps at most one in instance.
 */
@SuppressLint("StaticFieldLeak")
class ScreenRecorder private constructor(private val mediaProjection: MediaProjection) {

    companion object {
        private const val TAG = "ScreenRecorder"
        /**
         * Width and height are clamped separately with min, so a 1080x2400 screen records at
         * 720x1280 and a 600x1000 screen keeps its own size.
         */
        private const val MAX_VIDEO_WIDTH = 720
        private const val MAX_VIDEO_HEIGHT = 1280
        /**
         * Multiplied by 1024 when applied, so 1000 becomes an encoding bit rate of 1,024,000 bits
         * per second.
         */
        private const val MAX_BITRATE = 1000
        private const val FRAME_RATE = 30

        private var activityResultLauncher: ActivityResultLauncher<Unit>? = null

        private var instance: ScreenRecorder? = null

        const val STATE_INACTIVE = 0

        const val STATE_ACTIVE = 1

        const val STATE_ACTIVATING = 2

        const val STATE_RECORDING = 3

        const val STATE_WAITING = 4

        /**
         * Move through setState so the LiveData copy stays in step with this value.
         */
        private var state = STATE_INACTIVE

        private val stateLiveDataInner = MutableLiveData(state)

        val stateLiveData: LiveData<Int> = stateLiveDataInner;

        fun getState() = state

        fun setState(state: Int) {
            // postValue lets callers on any thread change state; only real changes are posted,
            // although the field itself is always written.
            if (state != this.state) {
                stateLiveDataInner.postValue(state)
            }
            this.state = state;
        }


        /**
         * Unlimited capacity means send in the result callback never suspends. active replaces the
         * channel before each launch, so a result left over from an earlier launch is not read.
         */
        private var activeResult = Channel<Boolean>(Channel.UNLIMITED)

        /**
         * ACTIVE, RECORDING and WAITING count as active; ACTIVATING does not, since no instance is
         * ready yet.
         */
        fun isActive() = state != STATE_INACTIVE && state != STATE_ACTIVATING

        fun canStartRecording() = state == STATE_ACTIVE || state == STATE_WAITING

        @WorkerThread
        @Synchronized
        fun active(): Boolean {
            // runBlocking holds the calling thread until the permission flow answers. That is why
            // this runs on a worker thread: the activity-result callback is delivered on the main
            // thread.
            return runBlocking {
                if (isActive()) {
                    return@runBlocking true
                }
                LsLog.i(TAG, "active")
                // With no registered activity the call returns false without asking for
                // permission.
                activityResultLauncher?.let { launcher ->
                    activeResult = Channel<Boolean>(Channel.UNLIMITED)
                    launcher.launch(Unit)
                    return@let activeResult.receive()
                } ?: return@runBlocking false
            }
        }

        @Synchronized
        fun register(
            context: ComponentActivity, startServiceBlock: suspend () -> Unit
        ) {
            LsLog.i(TAG, "register")
            // registerForActivityResult must run before the activity is started, so register
            // belongs in the activity's creation path.
            activityResultLauncher = context.registerForActivityResult(
                MediaProjectionContract
            ) { result: MPResult ->
                LsLog.i(TAG, "active result:" + result)
                MelodyClientInternal.trifleScope.launch {
                    if (result is MPResult.Prepared) {
                        // The service block runs before the projection is obtained, because the
                        // platform expects a media-projection foreground service to be running
                        // first.
                        setState(STATE_ACTIVATING)
                        startServiceBlock()
                        val createdInstance = result.active()?.let { p ->
                            return@let ScreenRecorder(p)
                        }
                        if (createdInstance == null) {
                            setState(STATE_INACTIVE)
                            activeResult.send(false)
                        } else {
                            instance = createdInstance
                            setState(STATE_ACTIVE)
                            activeResult.send(true)
                        }
                    } else if (result is MPResult.Activated) {
                        setState(STATE_ACTIVE)
                        activeResult.send(true)
                    } else if (result == MPResult.Failed) {
                        setState(STATE_INACTIVE)
                        activeResult.send(false)
                    }
                }
            }

            context.lifecycle.addObserver(object : LifecycleEventObserver {

                // Captures the launcher from this registration, so destroying this activity does
                // not clear a launcher that a later register call installed.
                val launcher = activityResultLauncher

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event.targetState == Lifecycle.State.DESTROYED) {
                        synchronized(Companion) {
                            LsLog.i(TAG, "unregister")
                            launcher?.unregister()
                            if (activityResultLauncher == launcher) {
                                activityResultLauncher = null
                            }
                        }
                    }
                }
            })
        }

        @Synchronized
        fun release() {
            if (!isActive()) {
                return
            }
            LsLog.i(TAG, "release")
            // Recording is stopped before the screenshot display and reader are freed, and state
            // returns to INACTIVE last.
            instance!!.stop()
            instance!!.releaseScreenshot()
            instance = null
            MediaProjectionContract.reset()
            setState(STATE_INACTIVE)
        }

        @WorkerThread
        @Synchronized
        fun takeScreenshot(): MResult<Bitmap> {
            return runBlocking {
                if (!isActive()) {
                    return@runBlocking MResult.Failure("截图失败:未授权录屏权限")
                }
                // runBlocking bridges this blocking API to the suspending screenshot, which may
                // wait for a frame for up to 100 ms.
                return@runBlocking instance!!.takeScreenshot()
            }
        }

        @Synchronized
        fun start(outputPath: String): Boolean {
            // Accepted only from ACTIVE or WAITING, so a second start while RECORDING returns
            // false here.
            if (!canStartRecording()) {
                return false
            }
            val startResult = instance!!.start(outputPath)
            setState(STATE_RECORDING)
            return startResult
        }

        @Synchronized
        fun stop(): Boolean {
            if (isActive() && state == STATE_RECORDING) {
                instance!!.stop()
                // WAITING rather than ACTIVE marks that a recording has finished, and
                // canStartRecording still allows a new one.
                setState(STATE_WAITING)
                return true
            } else {
                return false
            }
        }
    }

    private var recordingDisplay: VirtualDisplay? = null
    private var screenshotDisplay: VirtualDisplay? = null
    private var mediaRecorder: MediaRecorder? = null


    /**
     * Creates missing parent directories first, and refuses if a recorder is already running. A
     * failure in prepare releases the recorder and rethrows.
     */
    private fun start(outputPath: String): Boolean {
        val outputFile = File(outputPath)
        outputFile.parentFile?.let { parent ->
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }

        if (mediaRecorder != null) {
            return false
        }

        LsLog.i(TAG, "start:$outputPath")

        val metrics = DisplayMetrics()
        val ds = AutoInitializer.INSTANCE.getSystemService(
            DisplayManager::class.java
        )!!
        ds.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics)

        val displayWidth = Math.min(MAX_VIDEO_WIDTH, metrics.widthPixels)
        val displayHeight = Math.min(MAX_VIDEO_HEIGHT, metrics.heightPixels)


        val mediaRecorder = MediaRecorder()

        // Set up media recorder
        try {
        mediaRecorder.apply {
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            setOutputFile(outputPath)
            setVideoSize(displayWidth, displayHeight)
            setVideoEncodingBitRate(MAX_BITRATE * 1024)
            setVideoFrameRate(FRAME_RATE)

            prepare()
        }
        } catch (e: Exception) {
            mediaRecorder.release()
            throw e
        }
        // The recorder's surface is only valid after prepare, so the display mirroring the screen
        // into it is created here, with density 1.
        recordingDisplay = mediaProjection.createVirtualDisplay(
            "MainScreen",
            displayWidth,
            displayHeight,
            1,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mediaRecorder.surface,
            null,
            null
        )

        // The recorder is stored only after it starts successfully, so the null check above sees
        // it only while recording.
        mediaRecorder.start()
        this.mediaRecorder = mediaRecorder
        return true
    }

    private fun stop() {
        LsLog.i(TAG, "stop")
        // The recorder is released before the display that feeds it, and both fields are cleared
        // so start can run again.
        mediaRecorder?.release()
        recordingDisplay?.release()
        this.mediaRecorder = null
        this.recordingDisplay = null
    }

    private fun releaseScreenshot() {
        screenshotDisplay?.release()
        screenshotDisplay = null
        imageReader?.close()
        imageReader = null
    }

    /**
     * Kept across calls so repeated screenshots reuse one reader and one display until the screen
     * size changes.
     */
    private var imageReader: ImageReader? = null

    @SuppressLint("WrongConstant")
    private suspend fun takeScreenshot(): MResult<Bitmap> {
        val metrics = DisplayMetrics()
        AutoInitializer.INSTANCE.getSystemService(
            DisplayManager::class.java
        )!!.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics)

        val imageWidth = metrics.widthPixels
        val imageHeight = metrics.heightPixels

        // Rotating from 1080x2400 to 2400x1080 makes the sizes differ, so the old display and
        // reader are dropped and rebuilt at the new size.
        imageReader?.let { old ->
            if (old.width != imageWidth || old.height != imageHeight) {
                screenshotDisplay?.release()
                screenshotDisplay = null
                old.close()
                imageReader = null
            }
        }

        // Initialize ImageReader (if not already initialized)
        val reader = imageReader ?: ImageReader.newInstance(
            imageWidth, imageHeight, PixelFormat.RGBA_8888, 1
        ).also { newReader ->
            imageReader = newReader
            // A display is only created together with a new reader, which holds one image, so each
            // reader has exactly one display mirroring into it.
            screenshotDisplay = mediaProjection.createVirtualDisplay(
                "MainScreen",
                imageWidth,
                imageHeight,
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                newReader.surface,
                null,
                null
            )
        }
        // Acquire the image and convert it to Bitmap
        val image = try {
            // A freshly created display may not have produced a frame yet, so this polls every 10
            // ms. If no frame arrives within 100 ms, withTimeout throws and the caller gets a
            // failure.
            withTimeout(100) {
                var image = reader.acquireLatestImage()
                while (image == null) {
                    delay(10)
                    image = reader.acquireLatestImage()
                }
                image
            }
        } catch (e: Exception) {
            return MResult.Failure("截图失败:截图超时")
        }
        val planes = image.planes
        val rawData = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride

        // Rows can carry padding. For example, a width of 1080 with a pixel stride of 4 and a row
        // stride of 4352 gives 4352 - 4320 = 32 padding bytes, so the bitmap is 1080 + 8 = 1088
        // pixels wide and matches the buffer layout for copyPixelsFromBuffer. The extra columns
        // are left in place.
        val rowPadding = rowStride - pixelStride * imageWidth
        val bitmap = Bitmap.createBitmap(
            imageWidth + rowPadding / pixelStride,
            imageHeight,
            Bitmap.Config.ARGB_8888
        )
        bitmap.copyPixelsFromBuffer(rawData)
        // Closing the image frees the reader's single slot so the next acquire can get a new
        // frame.
        image.close()
        return MResult.Success(bitmap)
    }
}
