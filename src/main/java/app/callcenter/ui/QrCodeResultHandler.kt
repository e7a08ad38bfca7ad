/*
 * Handles a scanned QR string inside a coroutine. It shows a loading indicator, decodes the string
 * through the scan view model and, on success, uploads the decoded code with device info through
 * LoginRepository. The server's reply is a JqAction whose action string picks a short or long
 * toast, an alert dialog, or a confirm dialog whose positive button carries the reply's code. A
 * MainFragmentClickAction registered on the coroutine's job runs whenever that job completes,
 * whether it finishes, returns early or fails.
 */
package app.callcenter.ui

import android.os.Looper
import app.api.auth.LoginRepository
import app.startup.UiUtils
import com.dordevo.auto.util.longToast
import com.dordevo.call_center.data.JqAction
import com.dordevo.call_center.data.JqQrCodeUploadData
import com.dordevo.call_center.data.QrCodeDeviceInfo
import com.dordevo.call_center.fragment.MainFragment
import com.dordevo.call_center.utils.LazyConstants
import com.ysz.cmi.enterprise.R
import dialog.DialogFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

/**
 * 扫码结果处理协程内容
 */
class QrCodeResultHandler(
    private val fragment: MainFragment,
    private val scanResult: String
) {

    suspend fun CoroutineScope.handle() {
        fragment.viewModel.showLoading("处理中…", true)
        // This is registered before any early return below, so the completion handler still runs
        // when a branch returns on missing content or when decoding or the upload fails.
        coroutineContext.job.invokeOnCompletion(MainFragmentClickAction(fragment, 0))
        val scanViewModel = fragment.scanViewModel
        when (val result = scanViewModel.decodeJcCode(scanResult)) {
            is MResult.Failure -> {
                LsLog.i("尝试处理金桥二维码失败->${result.message}")
                // Only failure code 1 is shown as a toast; every other failure code passes the raw
                // scan text to bindScanResult instead.
                if (result.code == 1) {
                    UiUtils.showToast(result.message)
                } else {
                    scanViewModel.bindScanResult(scanResult)
                }
            }
            is MResult.Success -> {
                val jcCode = result.value
                when (val remoteResult = LoginRepository.uploadQrCode(
                    JqQrCodeUploadData(
                        appId          = "com.example.app",
                        code           = jcCode,
                        appInfo        = QrCodeDeviceInfo(
                            LazyConstants.authCode(),
                            "2.1.2",
                            20120
                        )
                    )
                )) {
                    is MResult.Failure -> {
                        LsLog.i("处理金桥二维码失败->${remoteResult.message}")
                        UiUtils.showToast(remoteResult.message)
                    }
                    is MResult.Success -> {
                        val response = remoteResult.value as JqAction
                        // An action string other than the three handled below falls through this
                        // when with no effect.
                        when (response.action) {
                            "TOAST" -> { // 弹出轻提示
                                val message = response.content ?: return
                                when {
                                    // Messages of 12 or more characters use longToast, so a
                                    // 15-character message goes long, while an 11-character one
                                    // goes through UiUtils.showToast.
                                    message.length >= 12 -> {
                                        // 长提示需在主线程弹出
                                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                                            longToast(message)
                                        } else {
                                            // Posting defers the toast until the main looper runs
                                            // it, which may be after this coroutine has completed.
                                            UiUtils.mainHandler.post { longToast(message) }
                                        }
                                    }
                                    else -> UiUtils.showToast(message)
                                }
                            }
                            "ALERT_DIALOG" -> { // 弹出提示框
                                val message = response.content ?: return
                                // A missing title becomes an empty string, while missing content
                                // has already returned early without showing any dialog.
                                DialogFactory.createDialog(
                                    fragment,
                                    response.title ?: "",
                                    message,
                                    null,
                                    fragment.resources.getString(R.string.dialog_alert_confirm) to SimpleDialogClickListener(4)
                                ).show()
                            }
                            "CONFIRM_DIALOG" -> { // 确认提示框
                                val message = response.content
                                val code = response.code
                                // Both content and code are required, because the confirm button's
                                // listener is built with the code; a reply missing either is
                                // logged and dropped.
                                if (message == null || code == null) {
                                    LsLog.w("二维码上报返回数据格式异常->$response")
                                    return
                                }
                                DialogFactory.createDialog(
                                    fragment,
                                    response.title ?: "",
                                    message,
                                    null,
                                    fragment.resources.getString(R.string.dialog_alert_confirm) to DialogPositiveClickListener(fragment, code)
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }
}
