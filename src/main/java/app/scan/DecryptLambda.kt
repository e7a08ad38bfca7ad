package app.scan

import mh.awesome.log.LsLog
import mh.awesome.util.AESUtils

/**
 * Decrypts a JC code's ciphertext (the text after "JC:") with the project's AESUtils key; null
 * when it does not decrypt.
 */
class DecryptLambda(private val cipherText: String) : () -> String? {
    override fun invoke(): String? = runCatching { AESUtils.decrypt(cipherText, AESUtils.PASSWORD) }
        .onFailure { LsLog.w("金桥二维码解密失败->${it.localizedMessage}") }
        .getOrNull()
}
