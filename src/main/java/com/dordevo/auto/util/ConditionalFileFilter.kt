/*
 * Filters files in one of two modes chosen by filterType: mode 0 defers to
 * CacheManager.isInvalidScriptFile for a ScriptInfo, and any other value matches files whose
 * modification time falls in a LongRange that is widened on both ends.
 */
package com.dordevo.auto.util

import com.dordevo.auto.model.ScriptInfo
import java.io.File
import java.io.FileFilter

class ConditionalFileFilter(private val filterArg: Any, private val filterType: Int) : FileFilter {
    override fun accept(pathname: File): Boolean {
        return when (filterType) {
            0 -> CacheManager.isInvalidScriptFile(
                filterArg as ScriptInfo, pathname
            )
            else -> {
                with(filterArg as LongRange) {
                    val fiValidPeriod = 30 * 60 * 1000L
                    // Widens the range by 30 minutes (1,800,000 ms) on each side, so
                    // 10,000,000..12,000,000 becomes 8,200,000..13,800,000, with both ends
                    // inclusive.
                    val rangExt = first - fiValidPeriod..last + fiValidPeriod
                    pathname.lastModified() in rangExt
                }
            }
        }
    }
}
