/*
 * Kotlin extension helpers for logging tags, delayed Handler posts, timestamp text, colour
 * brightness and root-cause lookup.
 */
package mh.awesome.util

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Locale

object Extension {
    private val simpleDateFormat = SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.CHINA)

    inline val Any.TAG: String get() = this::class.java.simpleName

    fun Handler.compatPostDelayed(runnable: Runnable, token: Any, delayMillis: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            postDelayed(runnable, token, delayMillis)
        } else {
            // Before API 28 the token-taking postDelayed is unavailable, so the token is attached
            // through postAtTime at the current uptime plus the delay. Either way,
            // removeCallbacksAndMessages(token) can cancel the post.
            postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis)
        }
    }

    fun Long.timestampFormat(): String = simpleDateFormat.format(this)

    /**
     * red * 0.299f + green * 0.587f + blue * 0.114f
     */
    fun Int.colorLight() = (Color.red(this) * 19595 + Color.green(this) * 38469 + Color.blue(this) * 7472).shr(16) >= 192

    /**
     * Follows cause links recursively and returns the deepest throwable; one with no cause returns
     * itself.
     */
    fun Throwable.getOriginalCause(): Throwable = cause?.getOriginalCause() ?: this

}
