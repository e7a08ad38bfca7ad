/*
 * Runs media downloads for a script runtime, with one manager per runtime id held by the
 * companion. Both download methods build a MediaDownloadRequest, refuse it if its uniqueId is
 * already in taskMap, register the DownloadCall under that id and enqueue it with a listener that
 * waits for the finished state. downloadAsync reports through a DownloadListener and returns the
 * id at once, while downloadSuspend suspends until a result or a timeout. Entries leave taskMap
 * when a download finishes, when the waiting scope ends, or when recycle cancels them.
 */
package com.dordevo.auto.util

import android.net.Uri
import app.download.DownloadFinished
import app.download.DownloadProgressListener
import app.download.DownloadStarted
import app.download.Failure
import app.download.MediaDownloadRequest
import app.download.OrderedKey
import app.download.ProgressSink
import app.download.Success
import app.download.model.FileType
import com.dordevo.auto.core.downloader
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.model.action.item.DownloadListener
import download.DownloadCall
import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import mh.awesome.util.MResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Instances come only from the companion's get.
 */
class ScriptDownloadManager private constructor(private val runtimeId: Int) {


    /**
     * Downloads in progress, keyed by request uniqueId; the key serves as the duplicate check and
     * as the id returned to callers.
     */
    internal val taskMap = ConcurrentHashMap<String, DownloadCall>()


    /**
     * Returns the uniqueId even for a refused duplicate, in which case the callback gets onFailure
     * with progress 0 and no call starts.
     */
    suspend fun downloadAsync(
        url: String,
        fileType: FileType,
        dest: String,
        timeout: Long,
        callback: DownloadListener?
    ): String {
        val request = MediaDownloadRequest(url, fileType, dest)
        val uniqueId = request.uniqueId
        if (taskMap.containsKey(uniqueId)) {
            callback?.onFailure("存在相同的下载任务", 0)
            return uniqueId
        }
        val call: DownloadCall = DownloadCall(downloader, request, LinkedHashSet(emptySet()))
        taskMap[uniqueId] = call

        call.enqueue(object : DownloadProgressListener {

            // Last progress values seen, so the finish callback can pass total on success and cur
            // on failure.
            var cur: Long = 0
            var total:Long = 0

            var job: Job? = null

            override fun onState(state: OrderedKey) {

                when (state) {

                    is DownloadStarted -> {
                        // The timeout starts at DownloadStarted, not at enqueue, and runs in the
                        // current runtime; when it fires it cancels the call.
                        job = runtimeManager.currentRuntime.async {
                            delay(timeout)
                            call.cancel("Timeout")
                        }
                    }

                    is DownloadFinished -> {
                        // Stops the timer so a finished call is not cancelled later, and frees the
                        // id so the same request can run again.
                        job?.cancel()
                        taskMap.remove(request.uniqueId)
                        when (state) {
                            is Success -> callback?.onSuccess(state.data.uri, total)
                            is Failure -> callback?.onFailure(state.message, cur)
                        }
                    }

                    else -> {}
                }
            }

            override fun onProgress(cur: Long, total: Long, percentage: Int) {
                this.cur = cur
                this.total = total
                callback?.onProgress(cur, total)
            }

        })
        return uniqueId
    }


    /**
     * Here the timeout counts from when the select starts waiting, so time before DownloadStarted
     * also counts toward it.
     */
    suspend fun downloadSuspend(
        url: String, fileType: FileType, dest: String, timeout: Long
    ): MResult<Uri> {
        val request = MediaDownloadRequest(url, fileType, dest)
        if (taskMap.containsKey(request.uniqueId)) {
            return MResult.Failure("存在相同的下载任务")
        }
        val call: DownloadCall = DownloadCall(downloader, request, LinkedHashSet(emptySet()))

        return coroutineScope {
            taskMap[request.uniqueId] = call

            // Runs however the scope ends: it always frees the id, and on an exception or
            // cancellation it also cancels the download.
            coroutineContext.job.invokeOnCompletion { e ->
                taskMap.remove(request.uniqueId)
                if (e != null) {
                    call.cancel("Job has been canceled")
                }
            }

            // The download's result, which the select below takes as soon as it is there (a clause
            // added to a select that is already waiting is never chosen).
            val finished = CompletableDeferred<MResult<Uri>>()
            select<MResult<Uri>> {
                // Failure keeps its code here, while downloadAsync passes only the message.
                call.enqueue(object : ProgressSink {
                    override fun onState(state: OrderedKey) {
                        when (state) {
                            is DownloadFinished -> finished.complete(
                                when (state) {
                                    is Failure -> MResult.Failure(state.code, state.message)
                                    is Success -> MResult.Success(state.data.uri)
                                }
                            )

                            else -> {}
                        }
                    }
                })
                finished.onAwait { it }

                // A timeout returns code -1; the completion handler above then removes the entry.
                onTimeout(timeout) {
                    call.cancel("Timeout")
                    MResult.Failure(-1, "Timeout")
                }
            }
        }
    }


    @Synchronized
    fun recycle() {
        if (!taskMap.isEmpty()) {
            for (call in taskMap.values) call.cancel("Runtime destroy")
        }
        taskMap.clear()
    }


    companion object {

        private val managerMap = mutableMapOf<Int, ScriptDownloadManager>()

        fun get(runtimeId: Int): ScriptDownloadManager {
            var manager = managerMap[runtimeId]
            if (manager == null) {
                manager = ScriptDownloadManager(runtimeId)
                managerMap[runtimeId] = manager
            }
            return manager
        }

        /**
         * For an unknown id nothing happens and the result is null; a later get builds a fresh
         * manager.
         */
        fun recycle(runtimeId: Int) = managerMap.remove(runtimeId)?.recycle()

    }


}
