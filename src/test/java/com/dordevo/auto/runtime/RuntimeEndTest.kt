package com.dordevo.auto.runtime

import com.dordevo.auto.State
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.auto.runtime.module.http.HttpModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * How a script ends its runtime: an error and `exit` (also from a delayed block) go through the script thread's MelodyRuntimeUncaughtHandler and
 * ErrorAnalyzer to the manager's destroy, which submits the result (task runtimes submit theirs) and tears the
 * runtime down (CloseRuntime.kt).
 */
@RunWith(RobolectricTestRunner::class)
class RuntimeEndTest {

    @Test
    fun errorAndExitEndTheRuntime() {
        ScriptRuntimes.assumeV8()
        val manager = ScriptRuntimes.behindTheSignIn()
        fun ended(id: Int, js: String): Pair<MelodyRuntime, ScriptResult> {
            val task = ScriptTaskInternal(id, true, config = ScriptTaskConfigInternal())
            val rt = ScriptRuntimes.create(manager, id, LaunchModeInternal.Task(task))
            runCatching { rt.run(js) }
            return rt to ScriptRuntimes.pump { rt.scriptExport.wait() }.scriptResult
        }

        val (failed, error) = ended(1, "var a = 1;\nmissingName.call()")
        assertEquals(ScriptResult.CODE_EXECUTE_JS_CODE_ERROR, error.code)
        assertEquals("引用[missingName]未定义", error.message)

        val (exited, exit) = ended(2, "runtime.exit(3, 'bye', 'extra')")
        assertEquals(listOf(3, "bye", "extra"), listOf(exit.code, exit.message, exit.extra))
        val (_, done) = ended(3, "runtime.exit(0, 'done')")
        assertTrue(done is ScriptResult.Success)
        // An exit from a block the script delayed (runtime.async) ends the runtime from the script thread's queue.
        val (_, late) = ended(4, "runtime.async(function () { runtime.exit(5, 'late'); }, 30); 'started'")
        assertEquals(listOf(5, "late"), listOf(late.code, late.message))

        val listeners = accServiceCallbackCollection.javaClass.getDeclaredField("eventListeners")
            .apply { isAccessible = true }.get(accServiceCallbackCollection) as Map<*, *>
        // Teardown released what the runtime held: its V8, the http module's calls, its accessibility listener.
        for (rt in listOf(failed, exited)) {
            assertEquals(State.CLOSED, rt.state)
            assertTrue(rt.runtime.isReleased)
            assertTrue(rt.getModule(HttpModule.KEY).okHttpClient.dispatcher.executorService.isShutdown)
            assertFalse(listeners.containsKey(rt.accEventListener))
        }
    }
}
