package mh.awesome.permission

import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import mh.awesome.permission.util.PermissionNavigator
import mh.awesome.permission.vendor.VendorPermission

/**
 * A permission that is not granted through a runtime-permission dialog but on a settings page:
 * check tells whether it is granted now, jumpToSettingsPage opens the page where the user grants it.
 * The names below are the keys callers pass in place of a Manifest permission.
 */
sealed class SpecialPermission {

    abstract fun check(context: Context): Boolean

    abstract fun jumpToSettingsPage(context: Context)

    /**
     * Granted when the accessibility service accServiceClass is enabled, unless the app sets its own
     * isGrantedBlock.
     */
    object Accessibility : SpecialPermission() {
        lateinit var accServiceClass: Class<*>
        private lateinit var appContext: Context
        var isGrantedBlock: () -> Boolean = {
            val service = ComponentName(appContext, accServiceClass)
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                .orEmpty().split(':').any { ComponentName.unflattenFromString(it) == service }
        }

        override fun check(context: Context): Boolean {
            appContext = context.applicationContext
            return isGrantedBlock()
        }

        override fun jumpToSettingsPage(context: Context) =
            PermissionNavigator.navigateToAccSettings(context, accServiceClass)
    }

    object Admin : SpecialPermission() {
        lateinit var adminReceiverClass: Class<*>

        override fun check(context: Context): Boolean =
            context.getSystemService(DevicePolicyManager::class.java)!!
                .isAdminActive(ComponentName(context, adminReceiverClass))

        override fun jumpToSettingsPage(context: Context) =
            PermissionNavigator.toAdminPage(context, adminReceiverClass)
    }

    /**
     * Granted when one of this app's input methods is enabled, unless the app sets its own
     * isGrantedBlock.
     */
    object Ime : SpecialPermission() {
        private lateinit var appContext: Context
        var isGrantedBlock: () -> Boolean = {
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS)
                .orEmpty().split(':').any { it.substringBefore('/') == appContext.packageName }
        }

        override fun check(context: Context): Boolean {
            appContext = context.applicationContext
            return isGrantedBlock()
        }

        override fun jumpToSettingsPage(context: Context) = PermissionNavigator.toImePage(context)
    }

    private class Simple(
        private val checker: (Context) -> Boolean,
        private val navigator: (Context) -> Unit
    ) : SpecialPermission() {
        override fun check(context: Context): Boolean = checker(context)
        override fun jumpToSettingsPage(context: Context) = navigator(context)
    }

    companion object {
        const val ACCESSIBILITY = "mh.awesome.permission.ACCESSIBILITY"
        const val FLOATING_WINDOW = "mh.awesome.permission.FLOATING_WINDOW"
        const val WRITE_SYSTEM_SETTINGS = "mh.awesome.permission.WRITE_SYSTEM_SETTINGS"
        const val ADMIN = "mh.awesome.permission.ADMIN"
        const val READ_CLIP_BOARD = "mh.awesome.permission.READ_CLIP_BOARD"
        const val WRITE_CLIP_BOARD = "mh.awesome.permission.WRITE_CLIP_BOARD"
        const val SHOW_WHEN_LOCKED = "mh.awesome.permission.SHOW_WHEN_LOCKED"
        const val INSTALL_APK = "mh.awesome.permission.INSTALL_APK"
        const val DND = "mh.awesome.permission.DND"
        const val BACKGROUND_START_ACTIVITY = "mh.awesome.permission.BACKGROUND_START_ACTIVITY"
        const val IME = "mh.awesome.permission.IME"
        const val PACKAGE_USAGE_STATS = "mh.awesome.permission.PACKAGE_USAGE_STATS"
        const val AUTO_START = "mh.awesome.permission.AUTO_START"
        const val IGNORE_BATTERY_OPTIMIZATION = "mh.awesome.permission.IGNORE_BATTERY_OPTIMIZATION"
        const val READ_INSTALLED_APPS = "mh.awesome.permission.READ_INSTALLED_APPS"
        const val NOTIFICATION_ACCESS = "mh.awesome.permission.NOTIFICATION_ACCESS"

        /**
         * A vendor check counts as granted unless the vendor reports it DENIED: UNKNOWN (a brand or
         * system without the switch) and IGNORED have no switch the user could turn on.
         */
        private fun vendor(check: VendorPermission.() -> Int): (Context) -> Boolean = { context ->
            VendorPermission.getInstance(context).check() != VendorPermission.DENIED
        }

        private val appSettings: (Context) -> Unit = { PermissionNavigator.toAppSettingDetailPage(it) }

        private val permissions: Map<String, SpecialPermission> by lazy {
            mapOf(
                ACCESSIBILITY to Accessibility,
                ADMIN to Admin,
                IME to Ime,
                FLOATING_WINDOW to Simple({ Settings.canDrawOverlays(it) }) {
                    PermissionNavigator.toFloatingWindowPage(it)
                },
                WRITE_SYSTEM_SETTINGS to Simple({ Settings.System.canWrite(it) }) { context ->
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, "package:${context.packageName}".toUri())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .also { context.startActivity(it) }
                },
                INSTALL_APK to Simple({ it.packageManager.canRequestPackageInstalls() }) {
                    PermissionNavigator.toInstallApkPermissionPage(it)
                },
                DND to Simple({
                    it.getSystemService(NotificationManager::class.java)!!.isNotificationPolicyAccessGranted
                }) { PermissionNavigator.toDndAccessPage(it) },
                PACKAGE_USAGE_STATS to Simple({
                    it.getSystemService(AppOpsManager::class.java)!!.unsafeCheckOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), it.packageName
                    ) == AppOpsManager.MODE_ALLOWED
                }) { PermissionNavigator.toPackageUsageStatusPage(it) },
                NOTIFICATION_ACCESS to Simple({
                    NotificationManagerCompat.getEnabledListenerPackages(it).contains(it.packageName)
                }) { PermissionNavigator.toNotificationAccessPage(it) },
                AUTO_START to Simple(vendor { autoStart() }) { PermissionNavigator.toAutoStartPage(it) },
                IGNORE_BATTERY_OPTIMIZATION to Simple(vendor { ignoreBatteryOptimization() }) {
                    PermissionNavigator.toBatteryOptimizationPage(it)
                },
                READ_CLIP_BOARD to Simple(vendor { readClipBoard() }, appSettings),
                WRITE_CLIP_BOARD to Simple(vendor { writeClipBoard() }, appSettings),
                SHOW_WHEN_LOCKED to Simple(vendor { showWhenLocked() }, appSettings),
                BACKGROUND_START_ACTIVITY to Simple(vendor { backgroundStartActivity() }, appSettings),
                READ_INSTALLED_APPS to Simple(vendor { readInstalledApps() }, appSettings),
            )
        }

        /**
         * Throws IllegalArgumentException for a name that is not one of the keys above.
         */
        fun get(permission: String): SpecialPermission =
            requireNotNull(permissions[permission]) { "Not a special permission: $permission" }

        fun String.isSpecialPermission(): Boolean = permissions.containsKey(this)
    }
}
