/*
 * Pairs a manifest and an optional mpkMd5 string with a script data map.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.Manifest

data class DebugScriptStartupData(
        val manifest: Manifest,
        val mpkMd5: String?,
        val scriptData: Map<String, Any?>
)
