/*
 * Gathers shared constants: permission display names, polling periods paired with timeouts,
 * limits, script metadata keys and plugin command action strings. Every value except
 * PERMISSION_IME is a compile-time constant, inlined where it is used. PERMISSION_IME is read from
 * a string resource when the object is initialized. Each plugin command action is the prefix
 * "Action.MELODY_PLUGIN_COMMAND_" followed by its constant's own suffix.
 */
package com.dordevo.auto.util.constant

import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer

import mh.awesome.util.getResString

/**
 * Period and timeout pairs set how many periods fit in one wait. 1000/200 fits 5 input checks,
 * 500/50 fits 10 IME checks, and 5000/100 fits 50 home or launch checks. 1000/100 fits 10 screen
 * checks, 3000/300 fits 10 lock checks, and 2000/150 fits 13 whole slide periods. CONNECT_TIMEOUT
 * evaluates to 10000 and GESTURE_PAINTER_HIDE_DELAY to 3000. SCRIPT_INFO_REFRESH_PERIOD evaluates
 * to 1,800,000, which is 30 minutes if read as milliseconds. It is an Int, while the other
 * durations are Long.
 */
object Constants {

    /**
     * Resolved through AutoInitializer.INSTANCE when Constants is first initialized, so that
     * instance must exist before this property or the object is touched. Reading the const values
     * alone does not start this initialization, since they are inlined. The display name therefore
     * follows the current resources at that moment and stays fixed afterwards.
     */
    val PERMISSION_IME: String = AutoInitializer.INSTANCE.getResString(R.string.imeName)

    /**
     * sdk权限-无障碍服务
     */
    const val PERMISSION_ACC = "无障碍服务"

    /**
     * sdk权限-设备管理器
     */
    const val PERMISSION_ADMIN = "设备管理器"

    /**
     * sdk权限-后台弹出界面
     */
    const val PERMISSION_BACKGROUND_LAUNCH = "后台弹出界面"

    /**
     * sdk权限-相机
     */
    const val PERMISSION_CAMERA = "相机"

    /**
     * sdk权限-显示悬浮窗
     */
    const val PERMISSION_DRAW_OVERLAYS = "显示悬浮窗"

    /**
     * sdk权限-网络
     */
    const val PERMISSION_NETWORK = "网络"
    /**
     * sdk权限-通知使用权
     */
    const val PERMISSION_NOTIFICATION_ACCESS = "通知使用权"

    /**
     * sdk权限-使用情况统计
     */
    const val PERMISSION_PACKAGE_USAGE_STATS = "使用情况统计"

    /**
     * sdk权限-读取应用列表
     */
    const val PERMISSION_READ_APPLICATION_LIST = "读取应用列表"

    /**
     * sdk权限-读取剪切板
     */
    const val PERMISSION_READ_CLIPBOARD = "读取剪切板"

    /**
     * sdk权限-读取外部存储
     */
    const val PERMISSION_READ_EXTERNAL_STORAGE = "读取外部存储"

    /**
     * sdk权限-锁屏显示
     */
    const val PERMISSION_SHOW_WHEN_LOCK = "锁屏显示"

    /**
     * sdk权限-修改系统设置
     */
    const val PERMISSION_WRITE_SETTING = "修改系统设置"

    /**
     * sdk权限-写入剪切板
     */
    const val PERMISSION_WRITE_CLIPBOARD = "写入剪切板"

    /**
     * 输入检测周期
     */
    const val INPUT_CYCLE_CHECK_PERIOD = 200L

    /**
     * 输入检测超时
     */
    const val INPUT_CYCLE_CHECK_TIMEOUT = 1000L

    /**
     * 连接超时
     */
    const val CONNECT_TIMEOUT = 1000L * 10L

    /**
     * 延迟投掷异常时间
     */
    const val DELAY_THROW_STICK_ERROR = 500L

    /**
     * 手势绘制器隐藏的延迟时间
     */
    const val GESTURE_PAINTER_HIDE_DELAY = 1000L * 3L

    /**
     * 键盘切换检测周期
     */
    const val SWITCH_IME_CHECK_PERIOD = 50L

    /**
     * 键盘切换检测超时
     */
    const val SWITCH_IME_CHECK_TIMEOUT = 500L

    /**
     * 主页返回检测周期
     */
    const val HOME_BACK_CYCLE_CHECK_PERIOD = 500L

    /**
     * 主页检测周期
     */
    const val HOME_CYCLE_CHECK_PERIOD = 100L

    /**
     * 主页检测超时
     */
    const val HOME_CYCLE_CHECK_TIMEOUT = 1000L * 5L

    /**
     * 启动检测周期
     */
    const val LAUNCH_CYCLE_CHECK_PERIOD = 100L

    /**
     * 启动检测超时
     */
    const val LAUNCH_CYCLE_CHECK_TIMEOUT = 5000L

    /**
     * 普通启动器的最大数量
     */
    const val MAX_NORMAL_LAUNCHER_NUM = 10

    /**
     * 屏幕检测周期
     */
    const val SCREEN_CYCLE_CHECK_PERIOD = 100L

    /**
     * 屏幕检测超时
     */
    const val SCREEN_CYCLE_CHECK_TIMEOUT = 1000L

    /**
     * 锁屏检测周期
     */
    const val SCREEN_LOCK_CHECK_PERIOD = 300L

    /**
     * 锁屏检测超时
     */
    const val SCREEN_LOCK_CHECK_TIMEOUT = 3000L

    /**
     * 最大的并行任务数
     */
    const val MAX_PARALLEL_TASK = 5

    /**
     * 点击结果检测超时
     */
    const val CHECK_CLICK_RESULT_TIMEOUT = 500L

    /**
     * 滑动获取准确结果的周期
     */
    const val SLID_EXACT_RESULT_TIMEOUT = 150L

    /**
     * 滑动获取准确结果的超时
     */
    const val SLID_EXACT_RESULT_TOTAL_TIMEOUT = 2000L

    /**
     * 脚本头名称
     */
    const val SCRIPT_HEADER_NAME = "ScriptId"

    /**
     * 脚本压缩包的MD5的key
     */
    const val SCRIPT_ZIP_MD5_KEY = "zipMd5"

    /**
     * 脚本信息的刷新周期
     */
    const val SCRIPT_INFO_REFRESH_PERIOD = 1000 * 60 * 30

    /**
     * 同步窗口简要信息的超时时间
     */
    const val SYNC_WINDOW_DIGEST_TIMEOUT = 50L

    /**
     * 同步窗口信息的超时时间
     */
    const val SYNC_WINDOW_INFO_TIMEOUT = 100L

    /**
     * 等待界面或元素稳定超时
     */
    const val AWAIT_STABLE_COORDINATES_TIMEOUT = 3000L

    /**
     * 等待界面或元素稳定间隔
     */
    const val AWAIT_STABLE_COORDINATES_INTERVAL = 30L

    /**
     * 点击重试间隔
     */
    const val CLICK_RETRY_INTERVAL = 1000L

    /**
     * 寻找控件的间隔
     */
    const val WIDGET_FINDING_INTERVAL = 500L

    /**
     * 插件指令：添加任务
     */
    const val ACTION_PLUGIN_COMMAND_ADD_TASK = "Action.MELODY_PLUGIN_COMMAND_ADD_TASK"

    /**
     * 插件指令：隐藏手势
     */
    const val ACTION_PLUGIN_COMMAND_DISMISS_GESTURE = "Action.MELODY_PLUGIN_COMMAND_DISMISS_GESTURE"

    /**
     * 插件指令：控件查看器
     */
    const val ACTION_PLUGIN_COMMAND_LAYOUT_INSPECTOR = "Action.MELODY_PLUGIN_COMMAND_LAYOUT_INSPECTOR"

    /**
     * 插件指令：停止控件查看器
     */
    const val ACTION_PLUGIN_COMMAND_LAYOUT_INSPECTOR_STOP = "Action.MELODY_PLUGIN_COMMAND_LAYOUT_INSPECTOR_STOP"

    /**
     * 插件指令：运行指定脚本
     */
    const val ACTION_PLUGIN_COMMAND_RUN = "Action.MELODY_PLUGIN_COMMAND_RUN"

    /**
     * 插件指令：显示手势
     */
    const val ACTION_PLUGIN_COMMAND_SHOW_GESTURE = "Action.MELODY_PLUGIN_COMMAND_SHOW_GESTURE"

    /**
     * 插件指令：停止指定脚本
     */
    const val ACTION_PLUGIN_COMMAND_STOP = "Action.MELODY_PLUGIN_COMMAND_STOP"

    /**
     * 插件指令：卸载
     */
    const val ACTION_PLUGIN_COMMAND_UNINSTALL = "Action.MELODY_PLUGIN_COMMAND_UNINSTALL"
}
