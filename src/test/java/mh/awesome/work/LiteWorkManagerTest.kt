package mh.awesome.work

import org.robolectric.RuntimeEnvironment
import android.content.Context
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiteWorkManagerTest {

    class RecordingWorker(params: LiteWorkerParameters) : LiteWorker(params) {
        override suspend fun doWork(): Then {
            received = params.data.getString("phone")
            ran.countDown()
            return Then.FINISH
        }
    }

    class ThrowingWorker(params: LiteWorkerParameters) : LiteWorker(params) {
        override suspend fun doWork(): Then {
            threw.countDown()
            throw IllegalStateException("no network")
        }
    }

    class SlowWorker(params: LiteWorkerParameters) : LiteWorker(params) {
        override suspend fun doWork(): Then {
            val now = running.incrementAndGet()
            mostAtOnce.accumulateAndGet(now, ::maxOf)
            Thread.sleep(300)
            running.decrementAndGet()
            slowDone.countDown()
            return Then.FINISH
        }
    }

    companion object {
        val running = AtomicInteger()
        val mostAtOnce = AtomicInteger()
        var slowDone = CountDownLatch(3)
        @Volatile
        var received: String? = null
        var ran = CountDownLatch(1)
        var threw = CountDownLatch(1)
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun runsAJobWithItsDataAndDropsItsStoredRow() = runBlocking {
        ran = CountDownLatch(1)
        val manager = LiteWorkManager.build(context) { databaseName = "run" }
        val request = LiteWorkRequest.oneTime<RecordingWorker>(isPersistent = true) {
            data = workDataOf("phone" to "10086")
        }
        manager.enqueue(request)

        assertTrue(ran.await(10, TimeUnit.SECONDS))
        assertEquals("10086", received)
        var left = manager.fetch { true }.await()
        for (i in 0 until 100) {
            if (left?.isEmpty() == true) break
            Thread.sleep(50)
            left = manager.fetch { true }.await()
        }
        assertEquals(emptySet<LiteWorkerParameters>(), left)
        manager.release().join()

        withContext(Dispatchers.IO) {
            val db = WorkDatabase.create(context, "run")!!
            assertEquals(emptyList<Any>(), db.queryAll())
            db.closeDb()
        }
    }

    @Test
    fun aWorkerThatThrowsLeavesTheNextOneRunning() = runBlocking {
        ran = CountDownLatch(1)
        threw = CountDownLatch(1)
        val manager = LiteWorkManager.build(context) { databaseName = "throw" }
        manager.enqueue(LiteWorkRequest.oneTime<ThrowingWorker>())
        assertTrue(threw.await(10, TimeUnit.SECONDS))
        Thread.sleep(500)

        manager.enqueue(LiteWorkRequest.oneTime<RecordingWorker> { data = workDataOf("phone" to "95555") })
        assertTrue(ran.await(10, TimeUnit.SECONDS))
        assertEquals("95555", received)
        manager.release().join()
    }

    @Test
    fun aParallelismLimitHoldsRequestsOverItUntilASlotFrees() = runBlocking {
        slowDone = CountDownLatch(3)
        val manager = LiteWorkManager.build(context) { databaseName = "limit" }
        manager.addParallelismLimitForClass(SlowWorker::class.java, 1)
        repeat(3) { manager.enqueue(LiteWorkRequest.oneTime<SlowWorker>()) }
        assertTrue(slowDone.await(10, TimeUnit.SECONDS))
        assertEquals(1, mostAtOnce.get())
        manager.release().join()
    }

    @Test
    fun aPersistentRequestOutlivesItsManager() = runBlocking {
        val first = LiteWorkManager.build(context) { databaseName = "keep" }
        val request = LiteWorkRequest.oneTime<RecordingWorker>(isPersistent = true) {
            initialDelay = TimeUnit.HOURS.toMillis(1)
            tags = arrayOf("upload")
            data = workDataOf("phone" to "10010", "tries" to 3)
        }
        first.enqueue(request)
        assertEquals(1, first.fetch { true }.await()!!.size)
        first.release().join()

        val second = LiteWorkManager.build(context) { databaseName = "keep" }
        val restored = second.fetch { true }.await()!!.single()
        assertEquals(request.id, restored.id)
        assertEquals(listOf("upload"), restored.tags.toList())
        assertEquals("10010", restored.data.getString("phone"))
        assertEquals(3, restored.data.getInt("tries", 0))
        assertEquals(0, restored.workCount)
        second.release().join()
    }
}
