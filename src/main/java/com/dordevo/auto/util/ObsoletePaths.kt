/*
 * Deletes the leftover "script" folder under the cache base path when migrate runs.
 */
package com.dordevo.auto.util

import java.io.File

/**
 * Delete all the invalid paths.
 */
object ObsoletePaths {
    private fun oldScriptPath() {
        File(
            Paths.Cache.melodyCacheBasePath,
            "script"
        ).deleteRecursively()
    }

    fun migrate() {
        oldScriptPath()
    }
}
