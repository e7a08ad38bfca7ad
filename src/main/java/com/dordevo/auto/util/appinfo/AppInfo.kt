/*
 * Immutable record of one installed app's label, package and version.
 */
package com.dordevo.auto.util.appinfo

data class AppInfo(
    val name: String,
    val packageName: String,
    val versionCode: Long,
    val versionName: String
)
