/*
 * A singleton of user-facing Chinese message strings for task, gesture, permission, screen, media,
 * app-launch and mini-app failures and results, plus one helper that turns an exception into an
 * "error:" message. Some constants are format templates with %s slots, to be filled by a formatter
 * such as String.format before display.
 */
package com.dordevo.auto.util.constant

import mh.awesome.util.Extension

object Hint{
    /**
     * Passes ex to Extension's getOriginalCause and puts "error:" before the returned throwable's
     * message; if that message is null, Kotlin string templating gives "error:null".
     */
    fun exception(ex: Exception): String {
        // with(Extension) makes Extension the receiver, so its member extension getOriginalCause
        // can be called on ex inside the block.
        val throwable = with(Extension) { ex.getOriginalCause() }
        return "error:${throwable.message}"
    }

    /**
     * Every message is a const val, so the compiler inlines its text at each use site instead of
     * reading a field.
     */
    const val ADD_TASK_FAILURE = "添加任务失败"
    const val ADD_TASK_SUCCESS = "添加任务成功"
    const val UNINSTALL_FAILURE = "卸载失败"
    const val UNINSTALL_COMPLETED = "卸载完成"
    const val MISS_VIEW_CLICKED_EVENT = "未收到点击监听回调"
    const val OPERATION_CANCELED = "操作被取消"
    const val MISS_VIEW_SCROLLED_EVENT = "滑动执行成功,但未收到滑动监听回调"
    const val TARGET_POINT_CONFLICT = "目标点击位置被窗口遮挡"
    const val FAILED_TO_FIND_NOTIFICATION = "未找到相应通知内容"
    const val CONTENT_MATCH_FAILED = "内容匹配失败"
    /**
     * The single %s takes the count of clickable texts in the control.
     */
    const val FAILED_TO_TEXT_CLICK = "该控件仅包含 %s 个可点击文本"
    const val NOT_FOUND_TARGET = "查找条件无法满足"
    const val COORDINATES_INVALID = "坐标无效"
    const val NODE_INFO_INVALID1 = "目标控件已失效"
    const val NODE_INFO_INVALID2 = "目标控件偏离初始位置"
    const val NODE_INFO_INVALID3 = "目标控件丢失"
    const val ACC_INPUT_ERROR = "动作输入器异常"
    const val CLEAR_TEXT_FAILED = "清除文本内容失败"
    const val EXEC_SET_TEXT_FAILED = "设置文本内容失败"
    const val NOT_FOUND_TARGET_TEXT = "未找到目标文本"
    const val REQUIRE_PERMISSION_ADMIN = "缺少[设备管理器]权限"
    const val REQUIRE_PERMISSION_SHOW_WHEN_LOCK = "缺少[锁屏显示]权限"
    const val REQUIRE_PERMISSION_BACKGROUND_START_ACTIVITY = "缺少[后台弹出界面]权限"
    const val REQUIRE_PERMISSION_WRITE_SYSTEM_SETTING = "缺少[修改系统设置]权限"
    const val REQUIRE_READ_CLIPBOARD = "缺少[读取粘贴板]权限"
    const val REQUIRE_WRITE_CLIPBOARD = "缺少[写入粘贴板]权限"
    /**
     * The %s slot takes the detail of why parsing the lookup statement failed.
     */
    const val FAILED_TO_ANALYZE_STAT = "解析查找语句失败:%s"
    const val FAILED_TO_TURN_ON_SCREEN = "点亮屏幕失败"
    const val FAILED_TO_LOCK_SCREEN = "锁屏失败"
    const val FAILED_TO_UNLOCK_SCREEN1 = "解锁屏幕失败"
    const val FAILED_TO_UNLOCK_SCREEN2 = "设备已设置解锁密码,解锁屏幕失败"
    const val CANNOT_CHANGE_SCREEN_BRIGHTNESS_IN_AUTO_MODE = "自动亮度模式下无法修改手动亮度"
    const val WRITE_SYSTEM_SETTING_ERROR = "修改系统设置失败"
    const val FAILED_TO_EXEC_GESTURE = "操作执行失败"
    const val NOT_FOUND_TARGET_APP = "未找到与 %s 对应的应用"
    const val WIDGET_RANGE_ERROR = "目标控件数量限制不正确"
    const val FAILED_TO_OBTAIN = "获取数据失败:%s"
    const val FAILED_TO_ENABLE_SOFT_KEYBOARD = "启用软键盘失败"
    const val FAILED_TO_DISABLE_SOFT_KEYBOARD = "禁用软键盘失败"
    const val FAIL_TO_INSERT = "插入媒体库数据失败"
    const val FAIL_TO_FIND_UPLOAD_FILE = "找不到待上传的文件"
    const val FAIL_TO_GENERATE_UPLOAD_PATH = "生成上传路径失败"
    const val FAIL_TO_DELETE = "删除旧文件失败"
    /**
     * The two %s slots are filled in order: first the app that failed to launch, then the current
     * foreground app.
     */
    const val FAIL_TO_LAUNCH_APP = "%s启动失败,当前前台应用:%s"
    const val FAILED_TO_GET_DEFAULT_LAUNCHER = "获取默认桌面应用失败"
    const val FAILED_TO_GO_HOME = "回到桌面失败,当前前台应用:%s"
    const val MEDIA_STORE_CONFLICT = "媒体库数据冲突"
    const val PARAM_ADJUST_FAILED = "参数 %s 校验未通过"
    const val SCREEN_WAS_OCCUPIED = "屏幕资源被运行环境 %s 占用"
    const val PROJECT_RUNNING_SUCCESS = "小应用运行成功"
    const val PROJECT_RUNNING_FAILURE = "小应用运行失败"
    const val PROJECT_STOPPED_SUCCESS = "小应用停止运行"
    const val PROJECT_INSTALLATION_FAILURE = "小应用安装失败"
    const val PROJECT_LAYOUT_INSPECTOR_FAILURE = "开启/关闭布局查看器失败"
    const val PROJECT_GESTURE_PAINTER_FAILURE = "开启/关闭手势绘制器失败"
}
