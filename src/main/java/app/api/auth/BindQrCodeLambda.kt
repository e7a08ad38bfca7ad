package app.api.auth

import app.network.ApiService
import com.dordevo.call_center.network.data.QrCodeBindInfo

/**
 * 创建网络请求，请求绑定二维码。
 */
fun BindQrCodeLambda(code: String): suspend ApiService.() -> Any? = {
    val bindInfo = QrCodeBindInfo(code)
    this.bindQrCode(bindInfo)
}
