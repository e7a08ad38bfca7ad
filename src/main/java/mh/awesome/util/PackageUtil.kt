/*
 * Reads installed-package data through the Context's PackageManager: a map from each installed
 * package name to its label, a label-plus-name display string, and an AppInfo version record. A
 * package that cannot be found yields a fallback string or null instead of an exception.
 */
package mh.awesome.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PackageUtil {
    @SuppressLint("QueryPermissionsNeeded")
    fun Context.getAllAppInfo() = packageManager.getInstalledPackages(0)
        .associate { it.applicationInfo!!.packageName to it.applicationInfo!!.loadLabel(packageManager).toString() }

    /**
     * Returns the label followed by the package name in parentheses; an unknown name or a null
     * name gets fixed fallback text instead.
     */
    fun Context.getAppDigest(packageName: String?): String {
        return packageName?.let { pn ->
            try {
                val packageInfo = packageManager.getPackageInfo(pn, 0)
                packageManager.getApplicationLabel(packageInfo.applicationInfo!!).toString() + "($pn)"
            } catch (e: PackageManager.NameNotFoundException) {
                "未知($pn)"
            }
        } ?: "未知应用"
    }

    data class AppInfo(
        val name: String,
        val packageName: String,
        val versionCode: Long,
        val versionName: String,
    )

    @SuppressLint("QueryPermissionsNeeded")
    fun Context.getAppInfo(packageName: String?): AppInfo? {
        if (packageName == null) return null
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            AppInfo(
                packageManager.getApplicationLabel(packageInfo.applicationInfo!!).toString(),
                packageName,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong(),
                packageInfo.versionName ?: ""
            )
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

}
