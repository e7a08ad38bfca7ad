/*
 * Fixed answers for Huawei devices: background activity start, show-when-locked and both clipboard
 * checks report IGNORED, auto-start and installed-apps keep the base UNKNOWN, and battery
 * optimization is queried from the system.
 */
package mh.awesome.permission.vendor

import android.content.Context

internal open class HuaweiPermission(
    context: Context,
) : AbstractVendorPermission(context) {

    /**
     * 华为后台启动Activity权限
     */
    override fun backgroundStartActivity(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 锁屏显示权限
     */
    override fun showWhenLocked(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 华为读剪贴板权限
     */
    override fun readClipBoard(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 华为写剪贴板权限
     */
    override fun writeClipBoard(): Int {
        return VendorPermission.IGNORED
    }
}
