/*
 * Fixed answers for Meizu devices: auto-start, background activity start and both clipboard checks
 * report IGNORED, show-when-locked and installed-apps stay UNKNOWN from the base class, and
 * battery optimization is queried from the system.
 */
package mh.awesome.permission.vendor

import android.content.Context

internal class MeizuPermission(
    context: Context
) : AbstractVendorPermission(context) {

    /**
     * 魅族自启动权限
     */
    override fun autoStart(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 魅族后台启动Activity权限
     */
    override fun backgroundStartActivity(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 魅族读剪贴板权限
     */
    override fun readClipBoard(): Int {
        return VendorPermission.IGNORED
    }

    /**
     * 魅族写剪贴板权限
     */
    override fun writeClipBoard(): Int {
        return VendorPermission.IGNORED
    }

}
