/*
 * Huawei variant that also reports the installed-apps check as IGNORED; getInstance uses it for
 * HarmonyOS Huawei and MagicOS Honor devices.
 */
package mh.awesome.permission.vendor

import android.content.Context

internal class HuaweiHarmonyPermission(
    context: Context
) : HuaweiPermission(context) {

    /**
     * 华为读取已安装列表权限
     */
    override fun readInstalledApps(): Int {
        return VendorPermission.IGNORED
    }
}
