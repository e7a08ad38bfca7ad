package com.dordevo.call_center.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.SignIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.CtiStubServer

/**
 * Jobs: the login screen's scan signs in with the code's account (a code that doesn't decrypt is
 * refused); then the main menu's scan binds a code (expired and bound-by-another codes show the
 * server's message) and sends a "JC:" code to the JQ server, whose confirm dialog sends it back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeScanTest {
    private var server: CtiStubServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Picks, in the scanner's album, a picture of a QR code holding text. */
    private fun pick(activity: Activity, text: String) {
        assertTrue(SignIn.settleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 400) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        val file = File(activity.cacheDir, "qr${text.hashCode()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun toastShows(text: String) = SignIn.settleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun loginScanThenBindAndJcScans() {
        val s = AppHarness.startDevice(CtiStubServer.User(), "1.0").also { server = it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHarness.settle(40)
        val login = SignIn.screen(activity) as LoginFragment
        login.dataBinding.textViewFragmentLoginScan.performClick()
        pick(activity, "not a code")
        assertTrue(toastShows("无效的二维码"))
        AppHarness.settle(18) // the scan ignores taps within 800 ms of the last one
        login.dataBinding.textViewFragmentLoginScan.performClick()
        pick(activity, s.loginQrCodeText())
        assertTrue(SignIn.settleUntil { SignIn.screen(activity) is MainFragment })

        val menu = (SignIn.screen(activity) as MainFragment).dataBinding.toolbarFragmentMain.menu
        fun scan(text: String) {
            AppHarness.settle(4)
            menu.performIdentifierAction(menu.getItem(0).itemId, 0)
            pick(activity, text)
        }
        val expired = s.newQrCode().also { s.expireQrCode(it) }
        scan(s.bindQrCodeText(expired))
        assertTrue(toastShows("二维码已过期"))
        val taken = s.newQrCode().also { s.bindQrCode(it, 20002L) }
        scan(s.bindQrCodeText(taken))
        assertTrue(toastShows("二维码已被其他账号绑定"))
        val fresh = s.newQrCode()
        scan(s.bindQrCodeText(fresh))
        assertTrue(toastShows("绑定成功"))
        assertEquals("BOUND", s.qrCodeStatus(fresh))

        val web = s.newQrCode()
        scan(CtiStubServer.jcQrCodeText(web))
        var dialog: AlertDialog? = null
        assertTrue(SignIn.settleUntil {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
                it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "确认在网页上登录？"
            }
            dialog != null
        })
        assertEquals("SCANNED", s.qrCodeStatus(web))
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(toastShows("登录成功"))
        assertEquals("CONFIRMED", s.qrCodeStatus(web))
    }
}
