package mh.awesome.permission

import android.app.Application
import android.provider.Settings
import com.dordevo.auto.AccService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The special permissions: each answers its check from the device's settings and opens a settings page. */
@RunWith(RobolectricTestRunner::class)
class SpecialPermissionTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val checker = PermissionRequester.createChecker(app)

    @Test
    fun checksFollowTheDeviceAndEachOpensItsSettingsPage() {
        SpecialPermission.Accessibility.accServiceClass = AccService::class.java
        assertEquals(
            listOf(SpecialPermission.ACCESSIBILITY, SpecialPermission.FLOATING_WINDOW, SpecialPermission.INSTALL_APK),
            checker.check(SpecialPermission.ACCESSIBILITY, SpecialPermission.FLOATING_WINDOW, SpecialPermission.INSTALL_APK)
        )
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/${AccService::class.java.name}")
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        assertTrue(checker.check(SpecialPermission.ACCESSIBILITY, SpecialPermission.FLOATING_WINDOW, SpecialPermission.INSTALL_APK).isEmpty())
        // Battery optimisation is a real check on any brand; the others need the vendor's switch.
        assertFalse(checker.checkSingle(SpecialPermission.IGNORE_BATTERY_OPTIMIZATION))
        assertTrue(checker.checkSingle(SpecialPermission.AUTO_START))

        for (name in listOf(
            SpecialPermission.ACCESSIBILITY, SpecialPermission.FLOATING_WINDOW, SpecialPermission.WRITE_SYSTEM_SETTINGS,
            SpecialPermission.INSTALL_APK, SpecialPermission.DND, SpecialPermission.IME, SpecialPermission.PACKAGE_USAGE_STATS,
            SpecialPermission.AUTO_START, SpecialPermission.IGNORE_BATTERY_OPTIMIZATION, SpecialPermission.READ_CLIP_BOARD,
            SpecialPermission.NOTIFICATION_ACCESS,
        )) {
            SpecialPermission.get(name).jumpToSettingsPage(app)
            assertNotNull(name, shadowOf(app).nextStartedActivity)
        }
    }
}
