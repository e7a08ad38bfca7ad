/*
 * Plain name and version strings for a plugin, nested in MpkInfo.
 */
package com.dordevo.auto.core.model

internal data class PluginInfo(val name: String, val version: String)
