/*
 * Holds permission state codes and two lookups that turn a permission identifier into a display
 * name and a purpose text. The default lambdas map SpecialPermission and Manifest permission
 * strings, plus one custom background-running key, to fixed Chinese labels. Any identifier they do
 * not list comes back unchanged. nameProvider and descProvider start out as these defaults, and
 * callers read the lookups through them.
 */
package mh.awesome.ui.permission.util

import android.Manifest
import mh.awesome.permission.SpecialPermission
import mh.awesome.ui.permission.R

object PermissionConstants {
    /**
     * Three-valued state: -1 means not yet determined, which is kept distinct from an explicit
     * denial (0) or grant (1).
     */
    const val STATE_UNKNOWN = -1
    const val STATE_DENIED = 0
    const val STATE_ALLOWED = 1

    /**
     * Pseudo-permission key that Android and SpecialPermission do not define; only the providers
     * in this object give it a name and description.
     */
    const val PERMISSION_BACKGROUND_RUNNING = "ui.permission.BACKGROUND_RUNNING"

    /**
     * Unlisted identifiers fall through to else and are returned as is, so an unknown permission
     * shows its raw string instead of failing.
     */
    val defaultNameProvider: (String) -> String = { permissionName ->
        when(permissionName) {
            SpecialPermission.ACCESSIBILITY -> "无障碍服务"
            SpecialPermission.FLOATING_WINDOW -> "显示悬浮窗"
            SpecialPermission.WRITE_SYSTEM_SETTINGS -> "修改系统设置"
            SpecialPermission.ADMIN -> "设备管理器"
            SpecialPermission.READ_CLIP_BOARD -> "读取剪切板"
            SpecialPermission.WRITE_CLIP_BOARD -> "写入剪切板"
            SpecialPermission.SHOW_WHEN_LOCKED -> "锁屏显示"
            SpecialPermission.INSTALL_APK -> "安装应用"
            SpecialPermission.DND -> "勿扰模式"
            SpecialPermission.BACKGROUND_START_ACTIVITY -> "后台弹出界面"
            SpecialPermission.IME -> "输入法"
            SpecialPermission.PACKAGE_USAGE_STATS -> "使用情况统计"
            SpecialPermission.AUTO_START -> "应用自启动"
            SpecialPermission.IGNORE_BATTERY_OPTIMIZATION -> "省电策略：无限制"
            SpecialPermission.READ_INSTALLED_APPS -> "读取应用列表"
            SpecialPermission.NOTIFICATION_ACCESS -> "通知使用权"

            PERMISSION_BACKGROUND_RUNNING -> "后台运行设置"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入外部存储"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "读取外部存储"
            Manifest.permission.SEND_SMS -> "发送短信"
            Manifest.permission.RECEIVE_SMS -> "接收短信"
            Manifest.permission.READ_SMS -> "读取短信"
            Manifest.permission.CALL_PHONE -> "拨打电话"
            Manifest.permission.READ_PHONE_STATE -> "读取通话状态"
            Manifest.permission.READ_CALL_LOG -> "读取通话记录"
            Manifest.permission.READ_CONTACTS -> "读取通讯录"
            else -> permissionName
        }
    }

    /**
     * Covers the same keys as defaultNameProvider, so a key added to one lambda needs a matching
     * branch in the other to keep name and description consistent.
     */
    val defaultDescProvider: (String) -> String = { permissionName ->
        when (permissionName) {
            SpecialPermission.ACCESSIBILITY -> "用于执行点击、长按、滑动等操作"
            SpecialPermission.FLOATING_WINDOW -> "用于显示提示和屏幕操作指示"
            SpecialPermission.WRITE_SYSTEM_SETTINGS -> "用于修改屏幕亮度、音量等系统设置"
            SpecialPermission.ADMIN -> "用于锁定手机屏幕"
            // Both clipboard permissions share one description, while the name lookup gives each
            // its own label.
            SpecialPermission.READ_CLIP_BOARD, SpecialPermission.WRITE_CLIP_BOARD -> "用于输入文本内容至编辑框"
            SpecialPermission.SHOW_WHEN_LOCKED -> "用于解锁手机屏幕"
            SpecialPermission.INSTALL_APK -> "用于自动安装/升级应用"
            SpecialPermission.DND -> "用于在执行操作时自动开启勿扰模式，提高执行成功率"
            SpecialPermission.BACKGROUND_START_ACTIVITY -> "用于启动目标应用"
            SpecialPermission.IME -> "用于触发输入法的功能按钮以及输入文本内容至编辑框"
            SpecialPermission.PACKAGE_USAGE_STATS -> "用于执行操作时识别当前处于前台的应用"
            // Reads appName from resources on every call, so PermissionInitializer.app must be
            // initialised before this description is requested.
            SpecialPermission.AUTO_START -> "用于保障${getResString(R.string.appName)}在后台时正常运行"
            SpecialPermission.IGNORE_BATTERY_OPTIMIZATION -> "用于保障${getResString(R.string.appName)}在后台时正常运行"
            SpecialPermission.READ_INSTALLED_APPS -> "用于启动目标应用"
            SpecialPermission.NOTIFICATION_ACCESS -> "用于获取通知使用权"

            PERMISSION_BACKGROUND_RUNNING -> "开启相应权限以保障应用的正常运行"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "用于执行操作时写入所需媒体文件"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "用于执行操作时读取所需媒体文件"
            Manifest.permission.SEND_SMS -> "用于发送短信"
            Manifest.permission.RECEIVE_SMS -> "用于接收短信通知"
            Manifest.permission.READ_SMS -> "用于获取短信内容"
            Manifest.permission.CALL_PHONE -> "用于拨打电话"
            Manifest.permission.READ_PHONE_STATE -> "用于获取通话状态"
            Manifest.permission.READ_CALL_LOG -> "用于获取通话记录"
            Manifest.permission.READ_CONTACTS -> "用于获取通讯录联系人"
            else -> permissionName
        }
    }

    /**
     * Mutable and held by a singleton, so assigning a new lambda changes the names every later
     * caller in the process sees.
     */
    var nameProvider = defaultNameProvider

    /**
     * A replacement applies globally in the same way as nameProvider; the defaults stay available
     * through defaultDescProvider to restore or delegate to.
     */
    var descProvider = defaultDescProvider
}
