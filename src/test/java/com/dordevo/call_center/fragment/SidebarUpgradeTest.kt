package com.dordevo.call_center.fragment

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import java.io.File
import mh.awesome.upgrade.AppUpgrade
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Job: the sidebar's "upgrade" against the stub server: with no newer version it says so; with one
 * it offers it, downloads the package (MD5 checked) and hands it to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner::class)
class SidebarUpgradeTest {
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() {
        signedIn?.stop()
    }

    @Test
    fun sidebarUpgradeSaysUpToDateThenInstallsTheNewerVersion() {
        val s = SignedIn().also { signedIn = it }
        val app = RuntimeEnvironment.getApplication()
        val upgrade = (SignIn.screen(s.activity as FragmentActivity) as MainFragment)
            .dataBinding.layoutFragmentMainSidebar.textViewLayoutSideBarUpgrade
        // An older version only (the app is 20120): nothing newer.
        s.server.publishApk(app.packageName, "呼叫中心", 20110, "2.1.1", 0, ByteArray(10))
        upgrade.performClick()
        assertTrue(SignIn.settleUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" })

        val apk = ByteArray(40_000) { (it % 253).toByte() }
        s.server.publishApk(app.packageName, "呼叫中心", 20130, "2.1.3", 0, apk)
        AppHarness.settle(18) // the sidebar ignores taps within 800 ms of the last one
        upgrade.performClick()
        var choice: AlertDialog? = null
        assertTrue(SignIn.settleUntil {
            choice = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            choice != null
        })
        assertTrue(choice!!.findViewById<TextView>(android.R.id.message)!!.text.contains("2.1.2->2.1.3"))
        choice!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SignIn.settleUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        val install = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(mh.awesome.upgrade.R.string.apk_file_authority), install.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(apk, File(AppUpgrade.paths.apkDir(app.packageName), "20130.apk").readBytes())
    }
}
