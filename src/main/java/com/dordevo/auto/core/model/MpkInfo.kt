/*
 * Package metadata: format version, plugin details, key info, a string-to-string file map, and
 * optional package_lock JSON.
 */
package com.dordevo.auto.core.model

import com.google.gson.JsonObject

internal data class MpkInfo(
    val version: Int,
    val pluginInfo: PluginInfo,
    val cypherInfo: CipherInfo,
    val fileInfo: Map<String, String>,
    val package_lock: JsonObject?
)
