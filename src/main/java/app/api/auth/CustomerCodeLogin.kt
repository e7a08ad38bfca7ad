package app.api.auth

import app.network.AuthApi
import com.dordevo.call_center.utils.LazyConstants
import mh.awesome.util.Encoder
import java.security.SecureRandom
import java.util.Locale
import kotlin.random.asKotlinRandom

// 参数按键名排序拼接后做 MD5 签名，再用客户代码请求令牌。
fun CustomerCodeLogin(
    customerCode: String
):  suspend AuthApi.() -> Any? = {
    val nonceString = SecureRandom().asKotlinRandom().nextLong(100000L, 999999L).toString()
    val timeStamp = System.currentTimeMillis().toString()
    val parameterMap = mutableMapOf<String, String>(
        "client_id" to "YOUR_CLIENT_ID",
        "grant_type" to "CustomerCode",
        "scope" to "Y3.MobileCTI.WebApi offline_access",
        "nonce_str" to nonceString,
        "time_stamp" to timeStamp,
        "customer_code" to customerCode,
        "device_id" to LazyConstants.authCode(),
    )
    val sb = StringBuilder()
    parameterMap.keys.sorted().forEach { sb.append("${it}=${parameterMap[it]}&") }
    sb.append("key=YOUR_SIGN_KEY")
    val originalText = sb.toString()
    val md5 = Encoder.md5(originalText)
    val sign = md5.uppercase(Locale.CHINA)
    parameterMap["sign"] = sign
    this.customerCodeToken(parameterMap)
}
