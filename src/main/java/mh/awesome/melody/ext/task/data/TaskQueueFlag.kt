/*
 * Integer codes for task queue events and stop reasons, kept as plain constants rather than an
 * enum.
 */
package mh.awesome.melody.ext.task.data

object TaskQueueFlag {

    /**
     * Sits far outside the -1 to 6 range of the other codes, so it cannot collide with any of
     * them.
     */
    const val FLAG_HANDLE_TASK_RESULT = 8888
    const val FLAG_DEFAULT = 0

    /**
     * 需要设备开机
     */
    const val FLAG_DEVICE_LOCKED = 1
    /**
     * 用户强制停止
     */
    const val FLAG_USER_INTERCEPT = 2
    /**
     * 缺少无障碍或无悬浮窗 系统拦截
     * 比如在系统中关断了悬浮窗的权限，或者无障碍掉线了。
     */
    const val FLAG_MISSING_PERMISSION = 3

    /**
     * 跨越
     */
    const val FLAG_CROSS_FIRE = 4

    /**
     * 脚本自动启动
     */
    const val FLAG_AUTO_START = 5

    /**
     * 加载失败了
     */
    const val FLAG_LOAD_FAILURE = 6

    /**
     * 强制结束(浮窗或通知栏结束)
     */
    const val FLAG_FLOATING_SWITCH = -1
}
