/*
 * Turns an Int bit mask into comma-separated labels, one per set bit, lowest bit first.
 */
package com.dordevo.auto.util

object BitUtils {
    fun Int.flagsToString(flagToString: (Int) -> String): String {
        val flags = mutableListOf<Int>()
        (0 until 32).forEach {
            // Example: 5 keeps flags 1 and 4; a mask of 0 gives an empty string.
            val flag = (1 shl it) and this
            if (flag != 0) flags += flag
        }
        return flags.joinToString(",") { flagToString(it) }
    }
}
