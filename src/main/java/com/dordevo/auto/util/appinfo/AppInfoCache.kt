/*
 * Keeps an in-memory map from package name to AppInfo (label, package name, version code and
 * version name) for installed apps. The map is built by one package scan when init creates the
 * singleton, and init also registers an AppChangedReceiver for package added, replaced, changed
 * and removed broadcasts. getAll, get and getDigest throw UninitializedPropertyAccessException
 * until init has run. The static add and remove do nothing before init. getAll returns the same
 * map object that add and remove later change.
 */
package com.dordevo.auto.util.appinfo

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Build

import kotlin.UninitializedPropertyAccessException

/**
 * 已安装app的信息列表(含应用名称和包名)
 */
class AppInfoCache private constructor(private val context: Application) {

    /**
     * 应用列表
     */
    private var appInfoMap = mutableMapOf<String, AppInfo>()

    /**
     * Seeds the map from every package the manager reports with flags 0; associate keeps the last
     * entry if a package name repeats.
     */
    init {
        appInfoMap.putAll(
            context.packageManager.getInstalledPackages(0).associate {
                it.packageName to getAppInfo(it, context)
            }
        )
    }

    /**
     * 添加/修改APP
     */
    private fun add(pkgName: String) {
        // Looking up a package that can't be found, such as one already uninstalled, makes
        // getPackageInfo throw; the catch turns that into null, and the method returns without
        // touching the map.
        val packageInfo = try {
            context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Throwable) {
            null
        } ?: return

        val appInfo = getAppInfo(packageInfo, context)
        // Keyed by the package's own name, so adding a package again replaces its earlier entry.
        appInfoMap[appInfo.packageName] = appInfo
    }

    /**
     * 移除APP
     */
    private fun remove(pkgName: String) {
        appInfoMap.remove(pkgName)
    }

    companion object {

        private var instance: AppInfoCache? = null

        private fun throwEx(): Nothing = throw
        UninitializedPropertyAccessException("AppInfoCache uninitialized")

        /**
         * 获取APP的信息
         */
        private fun getAppInfo(pi: PackageInfo, context: Application): AppInfo {
            // The !! throws NullPointerException if a package carries no ApplicationInfo, which
            // aborts the whole initial scan.
            val applicationInfo = pi.applicationInfo!!
            val name = context.packageManager.getApplicationLabel(applicationInfo).toString()
            val packageName = pi.packageName
            // API 28 and up expose the 64-bit longVersionCode; older releases only have the int
            // versionCode, which is widened to Long.
            val versionCode = if (Build.VERSION.SDK_INT >= 28) {
                pi.longVersionCode
            } else {
                pi.versionCode.toLong()
            }
            val versionName = pi.versionName ?: "Unknown"
            return AppInfo(name, packageName, versionCode, versionName)
        }

        fun getAll(): Map<String, AppInfo> {
            return (instance ?: throwEx()).appInfoMap
        }

        fun get(packageName: String): AppInfo? {
            return (instance ?: throwEx()).appInfoMap[packageName]
        }

        /**
         * 包名在系统全部应用中的摘要
         */
        fun getDigest(packageName: String?): String {
            if (packageName == null) {
                return "未知应用"
            }
            val appInfo = (instance ?: throwEx()).appInfoMap[packageName]
            return appInfo?.let { "${appInfo.name}(${appInfo.packageName})" }
                ?: "未知($packageName)"
        }

        @Synchronized
        fun init(context: Application) {
            // A second call returns here, so the receiver is registered once and the context
            // passed by later calls is not used.
            if (instance != null) {
                return
            }

            appChangedReceiver = AppChangedReceiver()
            context.registerReceiver(
                appChangedReceiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_ADDED)
                    addAction(Intent.ACTION_PACKAGE_REPLACED)
                    addAction(Intent.ACTION_PACKAGE_CHANGED)
                    addAction(Intent.ACTION_PACKAGE_REMOVED)
                    addDataScheme("package")
                }
            )
            // instance is set only after the full package scan finishes.
            instance = AppInfoCache(context)
        }

        private var appChangedReceiver: AppChangedReceiver? = null

        @Synchronized
        fun unInit(context: Application) {
            // Passes the stored receiver straight to unregisterReceiver, so this relies on init
            // having run first.
            context.unregisterReceiver(appChangedReceiver)
            appChangedReceiver = null

            instance = null
        }

        @Synchronized
        fun add(pkgName: String) {
            // Before init or after unInit, instance is null and the call does nothing.
            instance?.add(pkgName)
        }

        @Synchronized
        fun remove(pkgName: String) {
            instance?.remove(pkgName)
        }
    }
}
