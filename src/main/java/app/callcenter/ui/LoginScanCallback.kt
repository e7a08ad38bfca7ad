/*
 * Turns a scanned QR code into a login. The content is decrypted into a type key and payload, and
 * the key selects a data class from QrCodeResult.TYPE_MAP. The payload is converted through JSON
 * into a QrLoginInfo, which fills the account and password fields before the login button is
 * clicked. A failed decrypt, an unknown key or a failed conversion all end in the same
 * invalid-scan toast, and lookup and conversion failures are also logged.
 */
package app.callcenter.ui

import app.startup.UiUtils
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.dordevo.call_center.data.QrCodeResult
import com.dordevo.call_center.data.QrLoginInfo
import com.dordevo.call_center.fragment.LoginFragment
import com.ysz.cmi.enterprise.R
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil

class LoginScanCallback(private val fragment: LoginFragment) :
    QrManager.OnScanResultCallback {
    override fun onScanSuccess(result: ScanResult) {
        // Results of type 0 are dropped silently, with no toast.
        if (result.type == 0) return

        val code = result.content

        val qrCfrMap: Pair<Any, Any?>? = QrCodeResult.decrypt(code)
        var r: QrCodeResult<QrLoginInfo>? = null
        if (qrCfrMap != null) {
            val type = QrCodeResult.TYPE_MAP[qrCfrMap.first]
            if (type == null) {
                LsLog.w("二维码解析失败，不支持的类型->null")
            } else {
                try {
                    val qrCodeResultDataType = type as Class<QrLoginInfo>
                    // The key must be a Number here; any other key type throws and is logged as a
                    // conversion failure.
                    val code = (qrCfrMap.first as Number).toInt()
                    // Serializing the decrypted payload back to JSON lets Gson bind it to the
                    // looked-up class.
                    val json = GsonUtil.toJson(qrCfrMap.second ?: "")
                    val data: QrLoginInfo = GsonUtil.from(json, qrCodeResultDataType) as QrLoginInfo
                    val qrCodeResult = QrCodeResult<QrLoginInfo>(code, data)
                    r = qrCodeResult
                } catch (e: Exception) {
                    LsLog.w("二维码解析失败，数据转换失败->${e.localizedMessage}")
                }
            }
        }

        r ?: run {
            UiUtils.showToast(fragment.resources.getString(R.string.toast_scan_result_invalid))
            return
        }

        // A successfully built result can still be rejected by its own validity check or for
        // carrying no data.
        if (r.isInvalid() || r.data == null) {
            UiUtils.showToast(fragment.resources.getString(R.string.toast_scan_result_invalid))
            return
        }

        val accountLayoutBinding = fragment.dataBinding
            .textInputEditTextFragmentLoginAccount
        val passwordLayoutBinding = fragment.dataBinding
            .textInputEditTextFragmentLoginPassword
        accountLayoutBinding.setText(r.data!!.account)
        passwordLayoutBinding.setText(r.data!!.password)
        // Triggering the button's click hands the filled fields to whatever login handling the
        // button already has.
        fragment.dataBinding
            .buttonFragmentLoginLogin
            .callOnClick()
    }
}
