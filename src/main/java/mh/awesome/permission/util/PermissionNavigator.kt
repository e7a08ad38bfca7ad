/*
 * Builds and launches Intents that open the system settings screens where the user grants this app
 * special permissions such as accessibility, device admin, auto-start, battery optimization,
 * do-not-disturb access, overlay, input method, unknown-app installs, notification listener and
 * usage access. Each public function is independent and stateless, and most take the same route:
 * set an action or explicit component, add FLAG_ACTIVITY_NEW_TASK when the Context is not an
 * Activity, then call startActivity. Brand checks choose vendor-specific components for some
 * screens, and several functions fall back to toAppSettingDetailPage when a launch throws.
 */
package mh.awesome.permission.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import java.util.Locale

object PermissionNavigator {

    /**
     * Extra name under which the settings activity receives the key of the preference to
     * highlight; navigateToAccSettings stores the service ComponentName under it.
     */
    private const val EXTRA_FRAGMENT_ARG_KEY: String = ":settings:fragment_args_key"

    /**
     * Keys of the arguments bundle handed to the settings fragment named by EXTRA_SHOW_FRAGMENT,
     * read by the system settings app rather than by this code.
     */
    private const val EXTRA_CHECKED: String = "checked"
    private const val EXTRA_COMPONENT_NAME: String = "component_name"
    private const val EXTRA_LAUNCHED_FROM_SUW: String = "from_suw"
    private const val EXTRA_PREFERENCE_KEY: String = "preference_key"
    private const val EXTRA_RESOLVE_INFO: String = "resolve_info"
    private const val EXTRA_SETTINGS_COMPONENT_NAME: String = "settings_component_name"
    private const val EXTRA_SETTINGS_TITLE: String = "settings_title"
    private const val EXTRA_SHOW_FRAGMENT: String = ":settings:show_fragment"
    private const val EXTRA_SHOW_FRAGMENT_ARGUMENTS: String = ":settings:show_fragment_args"
    private const val EXTRA_SUMMARY: String = "summary"
    private const val EXTRA_SUMMARY_RES: String = "summary_res"
    private const val EXTRA_TITLE: String = "title"
    private const val EXTRA_TITLE_RES: String = "title_res"
    private const val EXTRA_VIDEO_RAW_RESOURCE_ID: String = "video_resource"

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so any Context works; exceptions from startActivity are
     * not caught here.
     */
    fun navigateToAccSettings(context: Context, accService: Class<*>) {
        val inte = Intent()
        inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only the two brand strings listed get the deep link into the per-service toggle page;
        // every other brand goes to the generic accessibility list.
        when (Build.BRAND.lowercase(Locale.getDefault())) {
            "redmi", "xiaomi" -> {
                val cn = ComponentName(context.packageName, accService.name)
                val am: AccessibilityManager? = context.getSystemService(AccessibilityManager::class.java)
                // Installed service ids use the short flattened form, so package "a.b" with class
                // "a.b.Svc" must match "a.b/.Svc"; if the service is not installed or the manager
                // is null, asi stays null.
                val asi: AccessibilityServiceInfo? = am?.installedAccessibilityServiceList?.firstOrNull { info: AccessibilityServiceInfo ->
                    info.id == cn.flattenToShortString()
                }
                val ri: ResolveInfo? = asi?.resolveInfo
                // Both values are needed because the bundle takes the label and ResolveInfo from
                // ri and the description from asi; a missing one falls back to the plain settings
                // list.
                if (asi != null && ri != null) {
                    // Open the service's own toggle page inside the system settings
                    inte.setComponent(
                        ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings"
                        )
                    )
                    inte.putExtra(
                        EXTRA_SHOW_FRAGMENT,
                        "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment"
                    )
                    inte.putExtra(EXTRA_FRAGMENT_ARG_KEY, cn)
                    // Mirrors the arguments the toggle fragment reads; the checked flag is passed
                    // as false whatever the service's current state.
                    val bundle = bundleOf(
                        EXTRA_PREFERENCE_KEY to cn.flattenToString(),
                        EXTRA_CHECKED to false,
                        EXTRA_SUMMARY to asi.loadDescription(context.packageManager),
                        EXTRA_TITLE to ri.loadLabel(context.packageManager).toString(),
                        EXTRA_RESOLVE_INFO to ri,
                        EXTRA_COMPONENT_NAME to cn
                    )
                    inte.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, bundle)
                } else {
                    inte.action = android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS
                }
            }

            else -> {
                inte.action = android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS
            }
        }
        context.startActivity(inte)
    }

    /**
     * If the receiver is already an active admin there is nothing to request, so the user goes to
     * the app detail page instead.
     */
    fun toAdminPage(context: Context, adminReceiver: Class<*>) {
        val componentName = ComponentName(context, adminReceiver.name)
        val dpm = context.getSystemService(DevicePolicyManager::class.java)
        if (dpm!!.isAdminActive(componentName)) {
            toAppSettingDetailPage(context)
        } else {
            // The admin request is started through the first of this app's tasks; if the app has
            // no task, appTask is null and nothing is launched, with no error.
            val appTask =
                context.getSystemService(ActivityManager::class.java)!!.appTasks.firstOrNull()
            appTask?.startActivity(
                context,
                Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
                    putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
                    // Fixed explanation text shown on the system's add-admin confirmation screen.
                    putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "申请设备管理器权限")
                },
                null
            )
        }
    }

    fun toAppSettingDetailPage(context: Context) {
        JumpToPermissionSetting.gotoPermission(context)
    }

    /**
     * An unsupported brand throws inside the try, so it takes the same path as a missing activity:
     * the app detail page.
     */
    fun toAutoStartPage(context: Context) {
        try {
            val instance = BrandUtils.instance
            Intent().apply {
                component = when (instance) {
                    is BrandUtils.Brand.Xiaomi -> ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )

                    is BrandUtils.Brand.Meizu -> ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity")
                    is BrandUtils.Brand.Huawei, is BrandUtils.Brand.Honor -> {
                        // The SDK level picks the component: 28 and above, or below 26, use the
                        // startup list; 26 and 27 use the app-control activity, so SDK 27 resolves
                        // to the second branch.
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                                ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
                            }

                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity")
                            }

                            else -> {
                                ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
                            }
                        }
                    }

                    else -> throw Exception("未适配的厂商")
                }
                // Starting an activity from a non-Activity Context needs a new task, so the flag
                // is added only then.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.also {
                context.startActivity(it)
            }
        } catch (e: Exception) {
            toAppSettingDetailPage(context)
        }
    }

    /**
     * Uses the direct request action with this package's URI, so the system shows a prompt for
     * this app alone rather than the full optimization list; failures propagate to the caller.
     */
    fun toBatteryOptimizationPage(context: Context) {
        Intent().apply {
            action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            data = "package:${context.packageName}".toUri()
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.also {
            context.startActivity(it)
        }
    }

    fun toDndAccessPage(context: Context) {
        val instance = BrandUtils.instance
        // On the two brand variants whose system check passes, the DND page is reached through a
        // vendor settings activity instead of the standard per-app detail action.
        if ((instance is BrandUtils.Brand.Huawei && BrandUtils.Brand.Huawei.isHarmonyOs(context)) ||
            (instance is BrandUtils.Brand.Honor && BrandUtils.Brand.Honor.isMagicOs(context))
        ) {
            // Any failure here is swallowed and the function returns anyway, so these brands never
            // reach the standard actions below.
            runCatching {
                Intent().apply {
                    component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.HWSettings"
                    )
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Clears the target task so the vendor settings screen opens at its root
                    // rather than on top of an earlier settings back stack.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }.also {
                    context.startActivity(it)
                }
            }
            return
        }
        // The per-package detail action is tried first; if it throws, the general access list is
        // opened, which has no package URI.
        try {
            Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS).apply {
                data = "package:${context.packageName}".toUri()
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.also {
                context.startActivity(it)
            }
        } catch (e: Exception) {
            // Fall back to the general access list
            Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * Opens the overlay permission screen for this package; errors from startActivity are not
     * caught.
     */
    fun toFloatingWindowPage(context: Context) {
        Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
            data = "package:${context.packageName}".toUri()
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.also {
            context.startActivity(it)
        }
    }

    /**
     * Input methods have no per-app page, so the general input method list is opened.
     */
    fun toImePage(context: Context) {
        Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.also {
            context.startActivity(it)
        }
    }

    /**
     * The package URI scopes the unknown-sources toggle to this app.
     */
    fun toInstallApkPermissionPage(context: Context) {
        Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            "package:${context.packageName}".toUri()
        ).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.also {
            context.startActivity(it)
        }
    }

    /**
     * Tries three routes in order: the listener settings action, an explicit settings component
     * with a fragment extra, then the app detail page; only ActivityNotFoundException moves to the
     * second.
     */
    fun toNotificationAccessPage(context: Context) {
        try {
            Intent().apply {
                action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also {
                context.startActivity(it)
            }
        } catch (e: ActivityNotFoundException) {
            try {
                Intent().apply {
                    component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                    )
                    putExtra(":settings:show_fragment", "NotificationAccessSettings")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also {
                    context.startActivity(it)
                }
            } catch (e2: Exception) {
                toAppSettingDetailPage(context)
            }
        }
    }

    /**
     * Opens the usage access list without a package URI, so the user has to find this app there.
     */
    fun toPackageUsageStatusPage(context: Context) {
        Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
            .apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            .also {
                context.startActivity(it)
            }
    }
}
