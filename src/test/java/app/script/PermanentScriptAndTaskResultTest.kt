package app.script

import app.auth.CallCenterClient
import app.auth.LoggedOut
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import mh.awesome.log.LsLog
import mh.awesome.melody.ext.task.TaskManager
import mh.awesome.melody.ext.task.data.Task
import mh.awesome.util.MResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubserver.CtiStubServer

/**
 * A connected session's script jobs: the permanent script's version is compared with the SDK backend's and the
 * differing one's install stops at the certificate check; the melody ext's task queue reports a finished task's
 * result to the backend, and lives as long as the session.
 */
@RunWith(RobolectricTestRunner::class)
class PermanentScriptAndTaskResultTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun logs() = ShadowLog.getLogsForTag("LoadPermanentScript").map { it.msg }

    @Test
    fun permanentScriptIsCheckedAndATasksResultIsUploaded() {
        // The app's log printing, as its developer switch turns it on.
        LsLog.getConfig().printable = true
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        // A package that the maker has not signed.
        val mpk = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("manifest.json")); it.write("{}".toByteArray()); it.closeEntry() }
        }.toByteArray()
        server!!.sdk.publishScript("com.dordevo.common.permanent", 3, "1.3", mpk)
        SignIn.toConnectedMainScreen()
        SignIn.settleUntil { logs().size >= 2 }
        assertEquals(listOf("本地常驻脚本版本号：未安装，远程版本号：3", "安装包解析失败"), logs())

        val json = """{"taskId":"T-7","createdTime":"2026-01-01 00:00:00.000","expiredTime":"2099-01-01 00:00:00.000",
            "scriptData":{"scriptId":"demo.script","scriptVersion":1,"scriptContent":{"n":1}}}"""
        val task = (Task.Builder.fromJson(json) as MResult.Success).value.build("test")
        assertTrue(runBlocking { TaskManager.getInstance().addTask((task as MResult.Success).value) } is MResult.Success)
        TaskManager.getInstance().startTaskQueue()
        assertTrue(SignIn.settleUntil { server!!.uploads("task/results").isNotEmpty() })
        val result = JsonParser.parseString(server!!.uploads("task/results")[0]).asJsonObject["results"].asJsonArray[0].asJsonObject
        assertEquals("T-7 -3 小应用未安装", listOf("task_id", "status", "message").joinToString(" ") { result[it].asString })

        CallCenterClient.logout(LoggedOut)
        assertTrue(SignIn.settleUntil { runCatching { TaskManager.getInstance() }.isFailure })
        SignIn.toMainScreen()
        assertTrue(SignIn.settleUntil { runCatching { TaskManager.getInstance() }.isSuccess })
    }
}
