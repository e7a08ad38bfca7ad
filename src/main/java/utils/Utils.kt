package utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object Utils {

    /**
     * Masks every character, e.g. "john@mail.com" gives "*************".
     */
    fun redactString(value: String): String = "*".repeat(value.length)

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The elements of sequence as they are, for toList0 to collect. */
    fun <T> transformSequence(sequence: Sequence<T>): Sequence<T> = sequence
}
