package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.auth.AuthFlagStore
import app.startup.AppInitLambda
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import mh.awesome.util.get
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.CtiStubServer

/** The start of a newer app version runs the start-up tasks of the versions in between, once and in id order. */
@RunWith(RobolectricTestRunner::class)
class StartupTaskTest {
    private var server: CtiStubServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Writes the preference store [name] as an earlier start of the app left it. */
    private fun stored(name: String, vararg pairs: Preferences.Pair<*>) = runBlocking {
        val job = Job()
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + job)) {
            File(app.filesDir, "datastore/$name.preferences_pb")
        }.edit { it.putAll(*pairs) }
        // Closed before the app opens the same file.
        job.cancelAndJoin()
    }

    @Test
    fun upgradeRunsTheTasksOfTheVersionsInBetweenOnce() {
        // Version 20080 was started last, by a user who was signed in (login flag 1).
        stored("settings", intPreferencesKey("loginFlag") to 1, longPreferencesKey("lastStartedVersion") to 20080L)
        stored("default", stringPreferencesKey("loginUser") to """{"auth":{"access_token":"a","refresh_token":"r",
            "expires_in":7200,"token_type":"bearer"},"userInfo":{"user_id":1,"name":"agent","merchant_id":"t"}}""")
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0")
        assertTrue(SignIn.settleUntil { runBlocking { AuthFlagStore.store.get<Long>("lastStartedVersion") } == 20120L })
        // 20090 keeps flag 1 for the stored user, then 20100 clears it.
        assertFalse(runBlocking { AuthFlagStore.hasFlags(1) })

        // A later start of the same version runs neither.
        runBlocking {
            AuthFlagStore.addFlags(1)
            AppInitLambda(app).runStartupTasks()
        }
        assertTrue(runBlocking { AuthFlagStore.hasFlags(1) })
    }
}
