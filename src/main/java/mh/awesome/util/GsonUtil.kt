/*
 * Wraps one shared Gson instance built with HTML escaping off, so characters such as < and > are
 * written literally.
 */
package mh.awesome.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import kotlin.jvm.JvmStatic

object GsonUtil {
    val gson = GsonBuilder().disableHtmlEscaping().create()

    @JvmStatic
    fun toJson(`object`: Any): String = gson.toJson(`object`)

    fun <T> from(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun <T> jsonToList(s: String, tClass: Class<T>): ArrayList<T> {
        return ArrayList<T>().apply {
            // Any parse or conversion failure is swallowed, and the list returns whatever elements
            // were added before it, possibly none.
            try {
                JsonParser.parseString(s).asJsonArray.asSequence().forEach { add(gson.fromJson(it, tClass)) }
            } catch (e: Exception) {
            }
        }
    }
}
