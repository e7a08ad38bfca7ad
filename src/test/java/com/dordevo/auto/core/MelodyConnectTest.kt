package com.dordevo.auto.core

import app.auth.CallCenterClient
import app.auth.LoggedOut
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mh.awesome.util.MResult
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.CtiStubServer

/** Jobs of the script SDK in a signed-in session: connect, activation, the task queue, Mdb; logout disconnects. */
@RunWith(RobolectricTestRunner::class)
class MelodyConnectTest {
    private var server: CtiStubServer? = null

    @Test
    fun sessionConnectsRefusesAForeignActivationCodeAndLogoutDisconnects() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        SignIn.toMainScreen()
        val state = MelodyClient.State.connectionState
        assertTrue(SignIn.settleUntil { state.value == MelodyClient.State.CONNECTED })

        val refused = runBlocking { MelodyClient.instance.scriptRepo.activateScript("demo", "NOT-ISSUED") }
        assertEquals("激活码不存在", (refused as MResult.Failure).message)
        taskQueueTakesOrdersRunsAndRemovesTasks()
        mdbTurnedOnAnswersDeviceInfoOnLoopback()

        val maintainers = maintainerThreads()
        CallCenterClient.logout(LoggedOut)
        assertTrue(SignIn.settleUntil { state.value == MelodyClient.State.DISCONNECTED })
        // The closed task queue's maintainer thread ends with it.
        assertTrue(SignIn.settleUntil { maintainerThreads() == maintainers - 1 })
        // A token that the backend never issued does not connect.
        assertEquals(MelodyClient.State.DISCONNECTED, runBlocking { MelodyClient.connect("forged") })
    }

    private fun maintainerThreads() = Thread.getAllStackTraces().keys.count { it.isAlive && it.name.endsWith(".HandlerMaintainer") }

    private fun taskQueueTakesOrdersRunsAndRemovesTasks() {
        val client = MelodyClient.instance
        val queue = MelodyClient.State.taskQueue
        val last = runBlocking { client.addTaskWithData(ScriptData("demo.script", data = "{\"n\":1}")) }
        val first = runBlocking {
            client.addTaskWithData(ScriptData("demo.script", data = "{\"n\":2}"), ScriptTask.Config(insertMode = ScriptTask.InsertMode.First))
        }
        val lastId = (last as MResult.Success).value
        val firstId = (first as MResult.Success).value
        assertEquals(listOf(firstId, lastId), queue.value.map { it.id })
        assertEquals("{\"n\":2}", queue.value[0].scriptData!!.data)

        runBlocking { client.removeTask(firstId) }
        assertEquals(listOf(lastId), queue.value.map { it.id })
        // No package is installed here, so the run stops at the launch's install check and the task leaves the queue.
        client.startTaskQueue()
        assertTrue(SignIn.settleUntil { queue.value.isEmpty() })
        client.stopTaskQueue()
        val records = runBlocking(Dispatchers.IO) { client.scriptRepo.getCompletedTaskList(10) }.associateBy { it.scriptTask.id }
        assertEquals(ScriptResult.TaskRemoved().message, records[firstId]!!.resultMessage)
        assertEquals(ScriptResult.ScriptNotExist.code, records[lastId]!!.resultCode)
        // A task's phase with its flag written as a letter: F reads false.
        val ready = with(ScriptTask.Phase) { "START:~; READY:F ~".phase() }.valueOrNull()!!.next as ScriptTask.Phase.Ready
        assertEquals(false, ready.fixed)
    }

    private fun mdbTurnedOnAnswersDeviceInfoOnLoopback() {
        MelodyClient.Config.mdbEnable = true
        var socket: Socket? = null
        assertTrue(SignIn.settleUntil { socket = runCatching { Socket("127.0.0.1", 18000) }.getOrNull(); socket != null })
        socket!!.use {
            it.soTimeout = 10_000
            val input = DataInputStream(it.getInputStream())
            val head = ByteArray(5).also { bytes -> input.readFully(bytes) }
            assertArrayEquals(byteArrayOf(0xF9.toByte(), 0xFA.toByte(), 0xFC.toByte(), 0xFD.toByte(), 4), head)
            val json = ByteArray(input.readInt()).also { bytes -> input.readFully(bytes) }.decodeToString()
            val info = JsonParser.parseString(json).asJsonObject
            assertEquals(CtiStubServer.User().userId.toString(), info["uuid"].asString)
            assertEquals(RuntimeEnvironment.getApplication().packageName, info["appPackageName"].asString)
        }
        MelodyClient.Config.mdbEnable = false
    }

    @After
    fun tearDown() {
        server?.stop()
    }
}
