package com.dordevo.auto.runtime.module

import com.dordevo.auto.Element
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.executor.ScriptExecutorInternalImpl
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import kotlinx.coroutines.runBlocking
import mh.awesome.util.Extension
import mh.awesome.util.MResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The log, platform, runtime, script, task and childRuntime modules as a script uses them: the platform's events
 * both ways and the script's data provider, require (behind the package checks), async with its delay, the
 * script's own info, the task's store, and a child runtime, whose launch stops at the script SDK's sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptPlatformModulesTest {

    @Test
    fun scriptUsesPlatformRuntimeAndTaskModules() {
        ScriptRuntimes.assumeV8()
        val manager = ScriptRuntimes.behindTheSignIn()
        val client = MelodyClientInternal.instance
        client.scriptExecutorInternal = ScriptExecutorInternalImpl()
        val task = ScriptTaskInternal(7, true, config = ScriptTaskConfigInternal())
        val rt = ScriptRuntimes.create(manager, 1, LaunchModeInternal.Task(task))

        assertEquals("demo,Demo,1.0,task,true,stored", rt.run("""
            log.i('started', 1);
            platform.registerEventListener('ping', function (a) { pinged = a; });
            platform.setScriptSnapShotProvider({ getScriptData: function (data) { data.putValue('page', 2); } });
            platform.sendEvent('ready', 'payload');
            later = runtime.async(function () { fired = true; }, 20);
            [script.id(), script.name(), script.versionName(), script.launchMode(), task.store('k', 'stored'),
             task.retrieve('k')].join()"""))

        rt.scriptExport.send("ping", "pong")
        assertEquals("ready payload", client.scriptEventChannel.tryReceive().getOrThrow().let { "${it.name} ${it.data}" })
        val data = runBlocking { rt.scriptExport.obtain(Element.Data) }
        assertEquals("{\"page\":2}", (data as MResult.Success).value.data)
        Thread.sleep(50)
        assertEquals("pong,true,true", rt.run("[pinged, fired, later.isCompleted()].join()"))

        // A child runtime launches as RuntimeManager.create launches any script, behind the script SDK's sign-in (which
        // this client was made without); a required file is the installed package's, decrypted with the maker's key.
        val child = runCatching { rt.run("childRuntime.start('{}')") }.exceptionOrNull()!!
        assertEquals("Melody未登录", with(Extension) { child.getOriginalCause() }.message)
        val required = runCatching { ScriptRuntimes.create(manager, 2).run("require('./lib.js')") }.exceptionOrNull()!!
        assertEquals("读取小应用文件异常，无法解码文件数据", with(Extension) { required.getOriginalCause() }.message)
    }
}
