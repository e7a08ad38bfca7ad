package com.dordevo.call_center.data

import com.google.gson.JsonParser
import mh.awesome.util.AESUtils
import mh.awesome.util.GsonUtil
import mh.awesome.log.LsLog

/**
 * A scanned app QR code: its type code and the payload read as that type's class.
 */
data class QrCodeResult<T>(val code: Int, val data: T?) {

    /** A type this app does not handle. */
    fun isInvalid(): Boolean = !TYPE_MAP.containsKey(code)

    companion object {
        const val TYPE_LOGIN = 1
        const val TYPE_BIND = 2

        /** Type code to payload class: 1 signs in, 2 binds the callback key. */
        val TYPE_MAP: Map<Int, Class<*>> = mapOf(
            TYPE_LOGIN to QrLoginInfo::class.java,
            TYPE_BIND to ScanCallbackInfo::class.java
        )

        /**
         * The code's text is AES-encrypted (the project's AESUtils with its key) JSON
         * {"type": n, "data": {...}}; gives (type, data as parsed JSON), or null for any other text.
         */
        fun decrypt(content: String): Pair<Int, Any?>? = runCatching {
            val json = JsonParser.parseString(AESUtils.decrypt(content, AESUtils.PASSWORD)).asJsonObject
            val type = json.get("type").asInt
            val data = json.get("data")?.takeUnless { it.isJsonNull }
                ?.let { GsonUtil.from(it.toString(), Any::class.java) }
            type to data
        }.onFailure { LsLog.w("二维码解密失败->${it.localizedMessage}") }.getOrNull()
    }
}

/** Payload of a sign-in code: the account and password to fill in. */
data class QrLoginInfo(val account: String?, val password: String?)

/** Payload of a bind code: the callback key sent to the server. */
data class ScanCallbackInfo(val key: String?)
