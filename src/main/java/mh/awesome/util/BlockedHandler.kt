/*
 * Lets a caller wait, up to a time limit, for a value supplied elsewhere. run launches a job on a
 * shared single-thread dispatcher, and setAndNotify stores the value and cancels that job.
 * blockedGet joins the job and returns what is stored, or null if block and the delay finish
 * first.
 */
package mh.awesome.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BlockedHandler<T>(private val delay: Long = 60_000L) {

    private var isAlive = false
    private var value: T? = null
    private lateinit var job: Job
    private lateinit var scope: CoroutineScope

    // Blocks until the running job has finished, then returns the stored value.
    @Throws(InterruptedException::class)
    fun blockedGet(): T? {
        runBlocking {
            job.join()
        }
        return value
    }

    fun run(block: suspend CoroutineScope.() -> Unit) {
        value = null
        isAlive = true
        // job is lateinit, so calling blockedGet before the first run throws.
        job = coroutineScope.launch {
            scope = this
            block()
            // The delay keeps the job alive and so sets the wait limit. With the 60_000 default,
            // blockedGet returns null at most 60 s after block ends.
            delay(delay)
        }
    }

    // Stores the value once and cancels the running scope so a waiting blockedGet returns early.
    fun setAndNotify(x: T) {
        if (!isAlive) return
        value = x
        isAlive = false
        job.cancel()
    }

    fun isAlive(): Boolean = isAlive

    companion object {

        private var coroutineContext: ExecutorCoroutineDispatcher = ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(1024)
        ) { runnable ->
            Thread(
                runnable,
                "Thread-BlockedHandler"
            )
        }.asCoroutineDispatcher()
        val coroutineScope = CoroutineScope(coroutineContext)

    }
}
