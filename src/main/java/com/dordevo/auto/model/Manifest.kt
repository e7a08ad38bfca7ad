/*
 * Describes a script's manifest and checks permission bitmasks against the device's current state.
 * Each PERMISSION_ constant holds one bit, so a Long mask can carry any set of them.
 * permissionNames and permissionDescriptions walk all 64 bits and map each set, known bit to its
 * label or text. unreachedPermissions checks each set bit through system services, vendor checks
 * and the app's own services, then returns the bits still missing. The checking helpers read their
 * context from AutoInitializer.INSTANCE, so it must be set before they run.
 */
package com.dordevo.auto.model

import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.dordevo.auto.AccService
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.module.device.AdminReceiver
import com.dordevo.auto.runtime.module.ime.ImeUtil
import com.dordevo.auto.util.constant.Constants
import com.dordevo.auto.util.notification.MNotificationListenerService
import mh.awesome.permission.vendor.VendorPermission

data class Manifest(

    //软件名称
    val name: String,
    //软件描述
    val description: String,
    // 软件id
    val id: String,

    // 脚本版本号
    val versionCode: Int,
    // 脚本版本名称
    val versionName: String,

    val launcher: String,
    val icon: String,

    // 支持的最低引擎版本
    val minEngineVersion: Int,
    val window: Boolean,

    // 必要权限
    val necessary: Long,
    // 推荐权限
    val recommended: Long,
) {

    /**
     * Every flag is a distinct power of two, so masks can be joined with or (or plus) without
     * collisions; PERMISSION_NULL is the empty mask and has no name or description.
     */
    companion object {
        const val PERMISSION_NULL: Long = 0
        const val PERMISSION_ACC = 1L shl 0
        const val PERMISSION_FLOAT_WINDOW = 1L shl 1
        const val PERMISSION_NETWORK = 1L shl 2
        const val PERMISSION_WRITE_SETTING = 1L shl 3
        const val PERMISSION_ADMIN = 1L shl 4
        const val PERMISSION_READ_CLIPBOARD = 1L shl 5
        const val PERMISSION_WRITE_CLIPBOARD = 1L shl 6
        const val PERMISSION_READ_APPLICATION_LIST = 1L shl 7
        const val PERMISSION_SHOW_WHEN_LOCK = 1L shl 8
        const val PERMISSION_BACKGROUND_LAUNCH = 1L shl 9
        const val PERMISSION_IME = 1L shl 10
        const val PERMISSION_PACKAGE_USAGE_STATS = 1L shl 11
        const val PERMISSION_NOTIFICATION_ACCESS = 1L shl 12

        /**
         * Matches a single flag only, so a mask with two bits set, such as 3, or zero falls to
         * else and gives null.
         */
        fun permissionName(permission: Long): String? {
            return when (permission) {
                PERMISSION_ACC -> "无障碍服务"
                PERMISSION_FLOAT_WINDOW -> "显示悬浮窗"
                PERMISSION_NETWORK -> "网络"
                PERMISSION_WRITE_SETTING -> "修改系统设置"
                PERMISSION_ADMIN -> "设备管理器"
                PERMISSION_READ_CLIPBOARD -> "读取剪切板"
                PERMISSION_WRITE_CLIPBOARD -> "写入剪切板"
                PERMISSION_READ_APPLICATION_LIST -> "读取应用列表"
                PERMISSION_SHOW_WHEN_LOCK -> "锁屏显示"
                PERMISSION_BACKGROUND_LAUNCH -> "后台弹出界面"
                PERMISSION_IME -> Constants.PERMISSION_IME
                PERMISSION_PACKAGE_USAGE_STATS -> "使用情况统计"
                PERMISSION_NOTIFICATION_ACCESS -> "通知使用权"
                else -> null
            }
        }

        /**
         * The app-op mode is read for this process's uid and package. MODE_DEFAULT means the op
         * was not set explicitly, so the answer falls back to whether the manifest permission
         * itself is granted. Any other mode counts only if it is MODE_ALLOWED. The deprecated
         * checkOpNoThrow is used only below Q.
         */
        private fun packageUsageStats(): Boolean {
            val context: Context = AutoInitializer.INSTANCE
            val appOpsManager = context.getSystemService(AppOpsManager::class.java)!!
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOpsManager.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName
                )
            } else {
                @Suppress("DEPRECATION")
                appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName
                )
            }
            return if (mode == AppOpsManager.MODE_DEFAULT) {
                context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
            } else {
                mode == AppOpsManager.MODE_ALLOWED
            }
        }

        /**
         * For each of the 64 bits, p is either that flag or 0 when the bit is clear; 0 and unknown
         * bits have no name and are skipped. Example: 5 (ACC or NETWORK) gives a map with key 1
         * for the accessibility label and key 4 for the network label.
         */
        fun permissionNames(permissions: Long): Map<Long, String> {
            val map = mutableMapOf<Long, String>()
            for (i in 0..63) {
                val p = 1L shl i and permissions
                val name = permissionName(p)
                if (name != null) {
                    map[p] = name
                }
            }
            return map
        }

        /**
         * 没有达成的权限
         */
        fun unreachedPermissions(permissions: Long): Long {

            val context: Context = AutoInitializer.INSTANCE
            val vendorPermission = VendorPermission.getInstance(context)

            var out = 0L

            // A clear bit gives p = 0, which no branch matches, so reached is null, as for any
            // unknown bit, and nothing is added; only an explicit false marks a flag unreached.
            // Because every p is a distinct bit, out += p acts as a bitwise or. Example: mask 3
            // with accessibility inactive and overlays allowed returns 1.
            for (i in 0..63) {
                val p = 1L shl i and permissions
                val reached = when (p) {
                    PERMISSION_ACC -> AccService.isActive
                    PERMISSION_FLOAT_WINDOW -> Settings.canDrawOverlays(context)
                    // Network is treated as always available, so it never appears in the result.
                    PERMISSION_NETWORK -> true
                    PERMISSION_WRITE_SETTING -> Settings.System.canWrite(context)
                    // The !! throws if the device policy service is unavailable.
                    PERMISSION_ADMIN -> context.getSystemService(DevicePolicyManager::class.java)!!
                        .isAdminActive(ComponentName((context), AdminReceiver::class.java))

                    // 厂商权限状态为 3 时视为未授予
                    PERMISSION_READ_CLIPBOARD -> vendorPermission.readClipBoard() != 3
                    PERMISSION_WRITE_CLIPBOARD -> vendorPermission.writeClipBoard() != 3
                    PERMISSION_READ_APPLICATION_LIST -> vendorPermission.readInstalledApps() != 3
                    PERMISSION_SHOW_WHEN_LOCK -> vendorPermission.showWhenLocked() != 3
                    PERMISSION_BACKGROUND_LAUNCH -> vendorPermission.backgroundStartActivity() != 3

                    PERMISSION_IME -> ImeUtil.enabledIme.contains(ImeUtil.melodyImeId)

                    PERMISSION_PACKAGE_USAGE_STATS -> packageUsageStats()
                    PERMISSION_NOTIFICATION_ACCESS -> MNotificationListenerService.isNotificationAccessGranted(context)
                    else -> null
                }
                if (reached == false) {
                    out += p
                }
            }
            return out
        }

        /**
         * Like permissionName, this is keyed by one flag, and read and write clipboard share the
         * same text.
         */
        fun permissionDescription(permission: Long): String? {
            return when (permission) {
                PERMISSION_ACC -> "用于执行点击、长按、滑动等操作"
                PERMISSION_FLOAT_WINDOW -> "用于显示提示和屏幕操作指示"
                PERMISSION_NETWORK -> "用于访问网络获取数据"
                PERMISSION_WRITE_SETTING -> "用于修改屏幕亮度、音量等系统设置"
                PERMISSION_ADMIN -> "用于锁定手机屏幕"
                PERMISSION_READ_CLIPBOARD -> "用于输入文本内容至编辑框"
                PERMISSION_WRITE_CLIPBOARD -> "用于输入文本内容至编辑框"
                PERMISSION_READ_APPLICATION_LIST -> "用于启动目标应用"
                PERMISSION_SHOW_WHEN_LOCK -> "用于解锁手机屏幕"
                PERMISSION_BACKGROUND_LAUNCH -> "用于启动目标应用"
                PERMISSION_IME -> "用于触发输入法的功能按钮以及输入文本内容至编辑框"
                PERMISSION_PACKAGE_USAGE_STATS -> "用于执行操作时识别当前处于前台的应用"
                PERMISSION_NOTIFICATION_ACCESS -> "用于获取通知栏的详细数据"
                else -> null
            }
        }

        /**
         * Uses the same bit walk as permissionNames, so the map keys are single flags and zero or
         * unknown bits are left out.
         */
        fun permissionDescriptions(permissions: Long): Map<Long, String> {
            val map = mutableMapOf<Long, String>()
            for (i in 0..63) {
                val p = 1L shl i and permissions
                val des = permissionDescription(p)
                if (des != null) {
                    map[p] = des
                }
            }
            return map
        }
    }
}
