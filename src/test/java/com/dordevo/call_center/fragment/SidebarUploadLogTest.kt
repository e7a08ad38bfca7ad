package com.dordevo.call_center.fragment

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.auth.CallCenterClient
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.CtiStubServer

/**
 * Job: the sidebar's "upload log" zips the logs, puts them in the bucket of the SDK's storage scheme and
 * ends the log server's job at 100; the same object is not uploaded twice.
 */
@RunWith(RobolectricTestRunner::class)
class SidebarUploadLogTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun uploadLogEndsTheJobAt100AndRefusesTheSameObjectAgain() {
        val server = AppHarness.startDevice(CtiStubServer.User(), "1.0").also { server = it }
        val activity = SignIn.toConnectedMainScreen()
        (SignIn.screen(activity) as MainFragment).dataBinding.layoutFragmentMainSidebar.textViewLayoutSideBarUploadLog
            .performClick()
        var prompt: AlertDialog? = null
        assertTrue(SignIn.settleUntil {
            prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            prompt != null
        })
        prompt!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SignIn.settleUntil(240) { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("日志上传") })
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast())

        val job = server.logs.jobs().values.single()
        assertEquals(100, job["state"].asInt)
        val key = server.storage.keys().single()
        assertTrue(key, job["logUrl"].asString.endsWith(key))
        assertTrue(server.storage.`object`(key)!!.isNotEmpty())

        val name = key.substringAfterLast("/").removeSuffix(".zip")
        val again = runBlocking { CallCenterClient.instance!!.logUploader.upload(name, "again", "", emptyList()) }
        assertTrue(again.toString(), again.messageOrNull()!!.startsWith("The cosPath already exists!!!"))
        assertEquals(1, server.logs.jobs().size)
    }
}
