package com.dordevo.auto.core

import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import stubserver.CtiStubServer

/**
 * Job: the task queue's work time, as a task's script keeps it (runtime.refreshWorkTime), in a connected session. The
 * tasks run in runtimes made as RuntimeManager makes them and stand in the queue's running set as the queue puts a task
 * whose launch passed the package checks (no package here passes them).
 */
@RunWith(RobolectricTestRunner::class)
class WorkTimeTest {
    private var server: CtiStubServer? = null

    @Test
    fun taskPastItsWorkTimeIsRefusedAndStopped() {
        ScriptRuntimes.assumeV8()
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        SignIn.toConnectedMainScreen()
        val client = MelodyClientInternal.instance
        val centre = client.scriptTaskCentreInternal
        val running = centre.javaClass.getDeclaredField("runningTaskLocked").apply { isAccessible = true }.get(centre)
        fun launched(id: Int, parallel: Boolean, at: Long): MelodyRuntime {
            val task = ScriptTaskInternal(id, true, config = ScriptTaskConfigInternal(parallel = parallel))
            val rt = ScriptRuntimes.create(client.runtimeManager, id, LaunchModeInternal.Task(task), launchedTime = at)
            task.scriptExport = rt.scriptExport
            running.javaClass.getMethod(if (parallel) "addParallelTask" else "addSerialTask", ScriptTaskInternal::class.java)
                .invoke(running, task)
            return rt
        }

        // Launched 26 minutes ago: less than one more work time (5 min) is left of the 30, so none is given.
        val old = launched(101, true, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(26))
        assertEquals(false, old.run("runtime.refreshWorkTime()"))
        // A fresh task gets its 5 minutes; past them (and the 10 s grace) the queue stops it.
        val fresh = launched(102, false, System.currentTimeMillis())
        assertEquals(true, fresh.run("runtime.refreshWorkTime()"))
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        assertEquals(ScriptResult.NoWorkTime.code, ScriptRuntimes.pump { withTimeout(60_000) { fresh.scriptExport.wait() } }.scriptResult.code)
    }

    @After
    fun tearDown() {
        server?.stop()
    }
}
