package com.dordevo.call_center.fragment

import android.Manifest
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import mh.awesome.ui.permission.BackgroundPermissionFragment
import mh.awesome.ui.permission.PermissionFragment
import mh.awesome.ui.permission.preference.PermissionMultiStatePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the sidebar's "permission" opens the permission screen, and its background-running row the background screen. */
@RunWith(RobolectricTestRunner::class)
class SidebarPermissionTest {
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() {
        signedIn?.stop()
    }

    @Test
    fun sidebarOpensPermissionAndBackgroundScreens() {
        val s = SignedIn().also { signedIn = it }
        val activity = s.activity as FragmentActivity
        val main = SignIn.screen(activity) as MainFragment
        main.dataBinding.layoutFragmentMainSidebar.textViewLayoutSideBarPermission.performClick()
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is PermissionFragment })
        AppHarness.settle(4)
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PermissionFragment.InternalPermissionFragment>().single()
        fun row(permission: String) = list.findPreference<PermissionMultiStatePreference>(permission)!!
        assertEquals("1", row(Manifest.permission.READ_PHONE_STATE).curState)
        // Background running needs the battery-optimisation exemption, which the device has not given.
        assertEquals("0", row("ui.permission.BACKGROUND_RUNNING").curState)

        row(Manifest.permission.READ_PHONE_STATE).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)

        row("ui.permission.BACKGROUND_RUNNING").performClick()
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is BackgroundPermissionFragment })
        AppHarness.settle(2)
        val background = (SignIn.screen(activity) as BackgroundPermissionFragment).viewBinding!!
        // An unknown brand gets the last entry and the general how-to.
        assertEquals("其他厂商", background.spinnerBackgroundPermissionManufacturer.selectedItem)
        assertTrue(background.textViewBackgroundPermissionDoc.text.contains("白名单"))
        background.spinnerBackgroundPermissionManufacturer.setSelection(0)
        AppHarness.settle(2)
        assertTrue(background.textViewBackgroundPermissionDoc.text.contains("自启动管理"))
    }
}
