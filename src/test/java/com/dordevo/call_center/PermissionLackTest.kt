package com.dordevo.call_center

import android.Manifest
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.auth.DoneStatus
import com.dordevo.call_center.fragment.LoginFragment
import mh.awesome.ui.permission.PermissionFragment
import mh.awesome.ui.permission.preference.PermissionMultiStatePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.CtiStubServer

/** Job: a required permission missing at start, the launch screen leads to the permission screen; granting it lets the start go on. */
@RunWith(RobolectricTestRunner::class)
class PermissionLackTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun launchLeadsToPermissionScreenAndGrantingGoesOn() {
        server = AppHarness.startDevice(CtiStubServer.User(), "1.0", Manifest.permission.READ_CALL_LOG)
        val app = RuntimeEnvironment.getApplication()
        val activity: FragmentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is PermissionFragment })
        AppHarness.settle(4)
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PermissionFragment.InternalPermissionFragment>().single()
        fun row(permission: String) = list.findPreference<PermissionMultiStatePreference>(permission)
        assertEquals("1", row(Manifest.permission.READ_PHONE_STATE)!!.curState)
        assertEquals("0", row(Manifest.permission.READ_CALL_LOG)!!.curState)
        // GET_ACCOUNTS has no row of its own (no PermissionDetail), so only the two show.
        assertNull(row(Manifest.permission.GET_ACCOUNTS))

        // Tapping the denied row opens the app's settings page, where the user grants it.
        row(Manifest.permission.READ_CALL_LOG)!!.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        assertTrue(SignIn.settleUntil { AppInitializer.mutableState.value == DoneStatus })

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is LoginFragment })
    }
}
