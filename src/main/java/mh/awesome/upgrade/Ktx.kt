/*
 * Reads an installed package's version, makes strings safe for file names, posts work to the main
 * thread and formats timestamps relative to today; every call shares the three file-private
 * Chinese-locale formatters.
 */
package mh.awesome.upgrade

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private val formatDateLong = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA)
private val formatDateShort = SimpleDateFormat("M月d日", Locale.CHINA)
private val formatTimeShort = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, Locale.CHINA)

/**
 * From API 28 reads longVersionCode, before that the int versionCode; a null versionName becomes
 * empty, and an unknown package yields null.
 */
@Suppress("DEPRECATION")
internal fun Context.getVersionInfo(packageName: String): Pair<Long, String>? {
    return try {
        packageManager.getPackageInfo(packageName, 0).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.longVersionCode to (it.versionName ?: "")
            } else {
                it.versionCode.toLong() to (it.versionName ?: "")
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

internal fun String.replaceIllegalChar(replacement: String = "_"): String {
    // Lazy +? matches one character per hit, so "a//b" becomes "a__b".
    return this.replace(Regex("[/\\\\:*?<>|]+?"), replacement)
}

internal fun runOnMainThread(block: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) { block.invoke() }
}

internal fun Long.toSmoothDateTime(): String {
    if (this <= 0) return "未知"
    val calendar = Calendar.getInstance()
    val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    val currentYear = calendar.get(Calendar.YEAR)
    calendar.timeInMillis = this
    val targetDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    val targetYear = calendar.get(Calendar.YEAR)
    // Day-of-year is compared only within one year, so 31 Dec viewed on 1 Jan gets the long date.
    return if (targetYear == currentYear) {
        // Future days in this year fall to else.
        when (currentDayOfYear) {
            targetDayOfYear -> formatTimeShort.format(this)
            targetDayOfYear + 1 -> "昨天" + formatTimeShort.format(this)
            targetDayOfYear + 2 -> "前天" + formatTimeShort.format(this)
            else -> formatDateShort.format(this) + formatTimeShort.format(this)
        }
    } else {
        formatDateLong.format(this)
    }
}
