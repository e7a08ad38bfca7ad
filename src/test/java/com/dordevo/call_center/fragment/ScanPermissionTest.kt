package com.dordevo.call_center.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import org.junit.After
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
 * Job: the scan button asks for the camera through MainActivity's PermissionRequester; a refusal
 * brings its dialog and the scan stops, a grant lets the scan start.
 */
@RunWith(RobolectricTestRunner::class)
class ScanPermissionTest {
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() {
        signedIn?.stop()
    }

    @Test
    fun scanRequestsTheCamera() {
        val s = SignedIn().also { signedIn = it }
        val activity = s.activity as FragmentActivity
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val menu = (SignIn.screen(activity) as MainFragment).dataBinding.toolbarFragmentMain.menu
        fun scanAndAnswer(result: Int) {
            val before = shadowOf(activity).lastRequestedPermission
            menu.performIdentifierAction(menu.getItem(0).itemId, 0)
            assertTrue(SignIn.settleUntil { shadowOf(activity).lastRequestedPermission.let { it != null && it !== before } })
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }

        scanAndAnswer(PackageManager.PERMISSION_DENIED)
        var dialog: AlertDialog? = null
        assertTrue(SignIn.settleUntil {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            dialog != null
        })
        dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(SignIn.settleUntil { ShadowToast.getTextOfLatestToast() == "请先同意获取摄像头权限" })

        AppHarness.settle(2)
        scanAndAnswer(PackageManager.PERMISSION_GRANTED)
        // The scanner stand-in lets the user pick an image to decode.
        assertTrue(SignIn.settleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
    }
}
