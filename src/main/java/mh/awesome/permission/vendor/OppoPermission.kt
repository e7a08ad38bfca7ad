/*
 * Fixed answers for OPPO devices: show-when-locked, background activity start and both clipboard
 * checks report IGNORED, auto-start and installed-apps stay UNKNOWN from the base class, and
 * battery optimization is queried from the system.
 */
package mh.awesome.permission.vendor

import android.content.Context

internal class OppoPermission(
    context: Context
) : AbstractVendorPermission(context) {

    /**
     * OPPO锁屏显示权限
     */
    override fun showWhenLocked(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * OPPO后台启动Activity权限
     */
    override fun backgroundStartActivity(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * OPPO读剪贴板权限
     */
    override fun readClipBoard(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * OPPO写剪贴板权限
     */
    override fun writeClipBoard(): Int {
        return VendorPermission.IGNORED
    }

}
