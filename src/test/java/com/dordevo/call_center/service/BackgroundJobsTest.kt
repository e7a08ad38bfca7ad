package com.dordevo.call_center.service

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.CallLog
import android.telephony.TelephonyManager
import app.auth.CallCenterClient
import app.calllog.CallLogRepository
import app.auth.LoginElsewhere
import calllog.CallLogStore
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import com.dordevo.call_center.utils.AsyncTaskRunner
import com.dordevo.call_center.utils.CustomerSign
import com.dordevo.call_center.utils.ScriptUnavailableState
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMManager
import mh.awesome.util.AESUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.CtiStubServer

/** Jobs: call state, call-log and recording uploads after a call, the keep-alive service, IM commands and kick-off. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private var server: CtiStubServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    /** The phone's call log, as the dialer's provider keeps it. */
    class CallLogProvider : ContentProvider() {
        val rows = ArrayList<Array<Any>>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val afterId = selection?.substringAfter(">")?.trim()?.toLong() ?: -1
            val cursor = MatrixCursor(arrayOf(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.LAST_MODIFIED))
            rows.filter { (it[0] as Long) > afterId }.forEach { cursor.addRow(it) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private lateinit var activity: MainActivity

    @Before
    fun signIn() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        activity = SignIn.toMainScreen()
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /** One signed-in session (the app's singletons live for the whole run), each job in turn. */
    @Test
    fun signedInSessionRunsItsBackgroundJobs() {
        keepAliveNotificationShowsAndItsTapBringsTheAppToFront()
        scriptStateChangeSendsAHeartbeat()
        endedCallUploadsCallStateAndCallLog()
        imDialCommandIsStoredAndCalledOutAndABadSignIsRefused()
        imKickOffEndsTheSessionAsLoginElsewhere()
    }

    private fun scriptStateChangeSendsAHeartbeat() {
        assertTrue(SignIn.settleUntil { server!!.uploads("call/state").isNotEmpty() })
        AsyncTaskRunner.mutableState.value = ScriptUnavailableState
        // At once, not after the heartbeat's minute.
        assertTrue(SignIn.settleUntil(40) { server!!.uploads("call/state").any { it.contains("\"script_state\":40") } })
    }

    private fun endedCallUploadsCallStateAndCallLog() {
        val provider = Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800138000")
        // The call's start reaches the call-log store, which hurries the heartbeat with the new state.
        assertTrue(SignIn.settleUntil { server!!.uploads("call/state").any { it.contains("\"call_state\":2") } })
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, CallLogStore.callLogFlow.value!!.state)
        val now = System.currentTimeMillis()
        provider.rows.add(arrayOf(7L, "13800138000", 65L, now - 65_000, CallLog.Calls.OUTGOING_TYPE, now))
        // The phone's recorder saved the answered call.
        File(Environment.getExternalStorageDirectory(), "Recordings/Call/call_13800138000.mp3").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(4096) { it.toByte() })
            setLastModified(now - 1_000)
        }
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "13800138000")

        assertTrue(SignIn.settleUntil { server!!.uploads("call/logs").isNotEmpty() })
        assertTrue(server!!.uploads("call/state/events").isNotEmpty())
        val record = JsonParser.parseString(server!!.uploads("call/logs")[0]).asJsonArray[0].asJsonObject
        assertEquals("13800138000", AESUtils.decrypt(record["callNumber"].asString, AESUtils.PASSWORD))
        assertEquals(2, record["state"].asInt)
        // Its recording goes to the bucket of the script SDK's storage scheme.
        assertTrue(SignIn.settleUntil { server!!.storage.keys().any { it.contains("callRecord/") && it.endsWith(".mp3") } })

        // The next call uploads only what came after the kept id.
        assertTrue(SignIn.settleUntil { runCatching { runBlocking { CallLogRepository().loadLastUploadInfo().lastRecordId } }.getOrNull() == 7L })
        provider.rows.add(arrayOf(8L, "13900139000", 0L, now, CallLog.Calls.MISSED_TYPE, now))
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000")
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "13900139000")
        assertTrue(SignIn.settleUntil { server!!.uploads("call/logs").size == 2 })
        assertEquals(1, JsonParser.parseString(server!!.uploads("call/logs")[1]).asJsonArray.size())

        // A recording kept as AMR goes up too (named .mp3), and the recorder's own file stays where it was.
        val amr = File(Environment.getExternalStorageDirectory(), "Recordings/Call/call_13700137000.amr").apply {
            writeBytes(ByteArray(4096) { it.toByte() })
            setLastModified(now - 1_000)
        }
        provider.rows.add(arrayOf(9L, "13700137000", 30L, now - 30_000, CallLog.Calls.OUTGOING_TYPE, now))
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13700137000")
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "13700137000")
        assertTrue(SignIn.settleUntil { server!!.storage.keys().count { it.contains("callRecord/") && it.endsWith(".mp3") } == 2 })
        assertTrue(amr.exists())
    }

    private fun keepAliveNotificationShowsAndItsTapBringsTheAppToFront() {
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == KeepAliveService::class.java.name }
        val service = Robolectric.buildService(KeepAliveService::class.java, started).create().get()
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
        shadowOf(service).lastForegroundNotification!!.contentIntent.send()
        AppHarness.settle(2)
        val front = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, front.component!!.className)
    }

    private fun command(number: String, sign: String?): ByteArray {
        val fields = mapOf("command" to "call", "number" to number, "nonce_str" to "n1", "time_stamp" to "1700000000")
        return JSONObject(fields + ("sign" to (sign ?: CustomerSign.sign(fields)))).toString().toByteArray()
    }

    private fun imDialCommandIsStoredAndCalledOutAndABadSignIsRefused() {
        assertTrue(SignIn.settleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED })
        val messages = V2TIMManager.getMessageManager()
        messages.receive("server", messages.createCustomMessage(command("13700137000", "bad"), "", null))
        messages.receive("server", messages.createCustomMessage(command("13600136000", null), "", null))
        val dao = CallCenterClient.instance!!.userDatabase.imCallCommandDao
        val stored = { runBlocking(Dispatchers.IO) { dao.queryAll() } }
        assertTrue(SignIn.settleUntil { stored().any { it.state == 1 } })
        assertEquals(listOf("13600136000"), stored().map { it.plainNumber })
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13600136000", call.dataString)
    }

    private fun imKickOffEndsTheSessionAsLoginElsewhere() {
        assertTrue(SignIn.settleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED })
        V2TIMManager.getInstance().kickOffline()
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value === LoginElsewhere })
    }
}
