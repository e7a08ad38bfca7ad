package mh.awesome.permission.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.net.toUri

/**
 * Opens the page where the user grants this app's permissions: the vendor's own permission
 * editor where the brand has one, and the system's app details page otherwise or when the
 * vendor's page can't be opened.
 */
object JumpToPermissionSetting {

    fun gotoPermission(context: Context) {
        val vendorPage = when (BrandUtils.instance) {
            is BrandUtils.Brand.Xiaomi -> Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                component = ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                putExtra("extra_pkgname", context.packageName)
            }
            is BrandUtils.Brand.Meizu -> Intent("com.meizu.safe.security.SHOW_APPSEC").apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra("packageName", context.packageName)
            }
            is BrandUtils.Brand.Huawei, is BrandUtils.Brand.Honor -> Intent().apply {
                component = ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
            }
            else -> null
        }
        val detailPage = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:${context.packageName}".toUri())
        for (intent in listOfNotNull(vendorPage, detailPage)) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                // Next page
            }
        }
    }
}
