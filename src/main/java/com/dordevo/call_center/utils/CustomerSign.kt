package com.dordevo.call_center.utils

import java.util.Locale
import mh.awesome.util.Encoder

/**
 * The app's request signature (CustomerCodeLogin): parameters sorted by name, joined as
 * "name=value&", then "key=<sign key>", MD5, upper case.
 */
object CustomerSign {
    fun sign(parameters: Map<String, String>): String {
        val sb = StringBuilder()
        parameters.keys.sorted().forEach { sb.append("${it}=${parameters[it]}&") }
        sb.append("key=YOUR_SIGN_KEY")
        return Encoder.md5(sb.toString()).uppercase(Locale.CHINA)
    }
}
