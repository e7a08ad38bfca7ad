/*
 * Uploads a bundle of log files in fixed steps: the files are zipped to one local path, the
 * storage path is checked to be free, a job is created on a log server, the zip goes to object
 * storage, and the job is finally marked done. Progress reaches a callback on the main thread and,
 * throttled, the server. A Mutex lets one upload run per LogUploader; a second concurrent call
 * fails at once, and awaitCompletion blocks until the running one ends.
 */
package mh.awesome.log.upload

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mh.awesome.cos.LsCos
import mh.awesome.log.ILogPrinter
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult
import mh.awesome.util.ZipHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * zipFilePath is one file reused by every task: zipping overwrites it and uploadLogFile deletes
 * it, so the lock in upload keeps tasks from sharing it at the same time.
 */
class LogUploader(
    okHttpClient: OkHttpClient,
    private val lsCos: LsCos,
    private val logger: ILogPrinter,
    private val cosDirectory: String,
    private val zipFilePath: String,
    private val appName: String,
    private val uniqueId: String,
    private val defaultStateCallback: ((UploadLogState) -> Unit)? = null
) {
    companion object {
        private val TAG = LogUploader::class.simpleName!!
    }

    /**
     * A new client built from the given one with a body-level logging interceptor, so each
     * log-server request and response is written to LsLog.
     */
    private val httpClient: OkHttpClient
    // -Dlog.api.server=http://127.0.0.1:PORT points the uploader at another log server.
    private val domain = System.getProperty("log.api.server") ?: "https://api.logs.example"
    /**
     * Callbacks are posted here so stateCallback runs on the main thread whatever thread the
     * upload runs on.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        okHttpClient.newBuilder().addInterceptor(HttpLoggingInterceptor { message ->
            LsLog.i(TAG, message)
        }.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }).build().let {
            httpClient = it
        }
    }

    inner class UploadTask(
        uploadName: String,
        private val title: String,
        private var desc: String,
        private val files: List<File>,
        private val uncompressedFiles: List<File>,
        private val stateCallback: ((UploadLogState) -> Unit)? = null
    ) {
        /**
         * Adds .zip when missing, so directory logs and name x give logs/x.zip; canonicalPath then
         * collapses . and .. segments and makes a relative path absolute.
         */
        private val cosPath: String =
            "$cosDirectory/${uploadName.let { if (it.endsWith(".zip")) it else "$it.zip" }}".let {
                File(it).canonicalPath
            }
        /**
         * logUrl is set by checkCosPath and jobId by insertItemToServer; reading either earlier
         * throws, so the step order in start must hold.
         */
        private lateinit var jobId: String
        private lateinit var logUrl: String
        /**
         * The clock starts at task creation, so the first server progress report comes at least 10
         * seconds after the task is built.
         */
        private var lastPercentage = 0
        private var lastUploadedTime = System.currentTimeMillis()

        /**
         * Throws when the existence check fails or the object already exists, so an existing
         * object is not overwritten; otherwise stores the URL sent to CreateJob.
         */
        private suspend fun checkCosPath() {
            lsCos.exists2(cosPath).run {
                if (this is MResult.Failure) {
                    throw Exception("Failed to check the cosPath, code:$code, msg:$message")
                } else if (this is MResult.Success) {
                    if (this.value == true) {
                        throw Exception("The cosPath already exists!!!, cosPath:$cosPath")
                    } else {
                        logUrl = lsCos.getFullUrl(cosPath).valueOrNull()!!
                    }
                }
            }
        }

        @Throws(Exception::class)
        private fun insertItemToServer() {
            // logSize reads the zip on disk, so zipFiles must run before this.
            logUrl.let { logUrl1 ->
                mapOf(
                    "appId" to appName,
                    "sourceId" to uniqueId,
                    "title" to title,
                    "content" to desc,
                    "logSize" to File(zipFilePath).length(),
                    "logUrl" to logUrl1
                ).let {
                    GsonUtil.toJson(it).apply {
                        LsLog.e(this)
                    }
                }
            }.let {
                Request.Builder()
                    .url("$domain/api/v2/applog/CreateJob")
                    .post(it.toRequestBody("application/json;charset=UTF-8".toMediaType()))
                    .build()
            }.let {
                try {
                    httpClient.newCall(it).execute()
                } catch (e: Throwable) {
                    throw Exception("Network error! msg:${e.message}")
                }
            }.let { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.string()
                    responseBody
                        .runCatching {
                            GsonUtil.gson.fromJson(
                                this,
                                JsonObject::class.java
                            )?.get("data")?.asString
                        }
                        .getOrNull()?.takeIf {
                            it.isNotBlank()
                        }.run {
                            if (this == null) {
                                throw Exception("Where's my jobId??? The response body is: $responseBody")
                            } else {
                                jobId = this
                            }
                        }
                } else {
                    response.close()
                    throw Exception("Failed to insert item!!!")
                }
            }
        }

        /**
         * Sends jobId with an optional state and non-blank reason to UpdateJob; success needs a
         * 2xx reply whose JSON code is 0, and a network error is returned as Failure rather than
         * thrown.
         */
        private fun updateItemStatusToServer(percentage: Int? = null, reason: String? = null): MResult<Unit> =
            (buildMap<String, Any?> {
                put("jobId", jobId)
                percentage?.run {
                    put("state", this)
                }
                reason?.takeIf { it.isNotBlank() }?.run {
                    put("reason", this)
                }
            }).let { GsonUtil.toJson(it) }.let {
                Request.Builder()
                    .url("$domain/api/v2/applog/UpdateJob")
                    .post(it.toRequestBody("application/json;charset=UTF-8".toMediaType()))
                    .build()
            }.let {
                try {
                    httpClient.newCall(it).execute()
                } catch (e: Exception) {
                    return MResult.Failure("Network error! msg:${e.message}")
                }
            }.let { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.string()
                    responseBody
                        .runCatching { GsonUtil.gson.fromJson(this, JsonObject::class.java)?.get("code")?.asInt }
                        .getOrNull().let { code ->
                            if (code == null || code != 0) {
                                MResult.Failure("Failed to update status!!! The response body is: $responseBody")
                            } else {
                                MResult.EmptySuccess
                            }
                        }
                } else {
                    response.close()
                    MResult.Failure("Failed to update status!!! The response code is: ${response.code}")
                }
            }

        // Reports progress to the server at most every 10 seconds, kept below 100 until the upload has finished.
        private val progressUploader by lazy {
            { current: Long, total: Long ->
                if (stateCallback != null) {
                    handler.post { stateCallback.invoke(UploadLogState.Uploading(current, total)) }
                }
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastUploadedTime >= 10_000) {
                    // For 3000000 of 12000000 bytes this gives 25.
                    val percentage = (current.toDouble() / total.toDouble() * 100).toInt()
                    if (percentage > lastPercentage) {
                        // The result is ignored, and lastPercentage keeps the uncapped value; time
                        // advances only when a report is sent, so later callbacks recheck at once.
                        updateItemStatusToServer(percentage.coerceAtMost(99))
                        lastPercentage = percentage
                        lastUploadedTime = currentTime
                    }
                }
            }
        }

        /**
         * The local zip is deleted whatever the outcome, and a success value collapses to
         * EmptySuccess so start sees only success or a message.
         */
        private suspend fun uploadLogFile(): MResult<Unit> =
            lsCos.upload(zipFilePath, cosPath, emptyMap(), progressUploader)
                .let {
                    if (it is MResult.Success) {
                        MResult.EmptySuccess
                    } else {
                        MResult.Failure("Failed to upload file!!! ${it.messageOrNull()}")
                    }
                }.also {
                    File(zipFilePath).delete()
                }

        /**
         * Posts Zipping first; on success appends the readable zip size, such as 1.5MB, with an
         * HTML break to desc, which is why desc is a var and this step precedes CreateJob.
         */
        @Throws(Exception::class)
        private fun zipFiles() {
            handler.post { stateCallback?.invoke(UploadLogState.Zipping) }
            if (!ZipHelper.zipFiles(files, uncompressedFiles, zipFilePath)) {
                throw Exception("Failed to zip files!!!")
            } else {
                desc += "\n附件大小: ${
                    ByteUnit.Unspecified.format(
                        File(zipFilePath).length()
                    )
                }<br/>"
            }
        }

        /**
         * An exception from zipping, the path check or job creation becomes a Failure that skips
         * the storage upload and final update. Otherwise the zip is uploaded and the job set to
         * 100 with any upload error as reason; the result is the upload failure if it failed, else
         * the update result. Either way it is logged and Finish is posted.
         */
        suspend fun start(): MResult<Unit> =
            logger.i(TAG, "Uploading")
                .run {
                    try {
                        zipFiles()
                        checkCosPath()
                        insertItemToServer()
                        // null means the first three steps passed, letting the elvis go on to the
                        // upload.
                        null
                    } catch (e: Exception) {
                        MResult.Failure(e.message ?: "")
                    } ?: uploadLogFile()
                        .run {
                            updateItemStatusToServer(100, messageOrNull())
                                .let { resp -> if (isSuccess) resp else this }
                        }
                }.apply {
                    logger.i(TAG, "Uploaded: ${messageOrNull() ?: "Finish"}")
                    handler.post {
                        stateCallback?.invoke(UploadLogState.Finish(isSuccess, this.messageOrNull() ?: ""))
                    }
                }
    }

    /**
     * Held for one whole upload; tryLock makes a concurrent call fail fast instead of queuing.
     */
    private val lock = Mutex()

    @Throws(InterruptedException::class)
    fun awaitCompletion() = runBlocking { lock.withLock { } }

    /**
     * Each call builds a fresh UploadTask with its own progress state. The finally releases the
     * lock even when start throws. withContext(Job()) runs under a new Job that is not a child of
     * the caller's, so cancelling the caller does not cancel the upload.
     */
    suspend fun upload(
        uploadName: String,
        title: String,
        desc: String,
        files: List<File>,
        uncompressedFiles: List<File> = emptyList(),
        stateCallback: ((UploadLogState) -> Unit)? = defaultStateCallback
    ): MResult<Unit> = withContext(Job()) {
        when {
            lock.tryLock() -> return@withContext try {
                UploadTask(
                    uploadName,
                    title,
                    desc,
                    files,
                    uncompressedFiles,
                    stateCallback
                ).start()
            } finally {
                lock.unlock()
            }

            else -> return@withContext MResult.Failure("Already uploading!!!")
        }
    }
}
