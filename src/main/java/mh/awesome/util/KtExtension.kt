/*
 * Context shortcuts for the clipboard, colors and strings, plus bracketed, comma-joined text for
 * collections and maps.
 */
package mh.awesome.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyText(text: String) {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text))
}


fun Context.getResColor(resId: Int): Int {
    return getColor(resId)
}

fun Context.getResString(resId: Int): String {
    return getString(resId)
}

fun Collection<*>.toTypeString(): String {
    val sb = StringBuilder("[")

    forEachIndexed { index, any ->
        sb.append(any)
        // A comma goes only between elements, so listOf(1, 2) gives "[1,2]" and an empty
        // collection gives "[]".
        if (index != this.size - 1) {
            sb.append(",")
        }
    }
    return sb.append("]").toString()
}

fun Map<*, *>.toTypeString(): String {
    val sb = StringBuilder("[")

    toList().forEachIndexed { index, any ->
        sb.append("${any.first}:${any.second}")
        if (index != size - 1) {
            sb.append(",")
        }
    }
    return sb.append("]").toString()
}
