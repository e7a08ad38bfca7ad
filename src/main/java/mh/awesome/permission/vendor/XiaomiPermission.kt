/*
 * Answers Xiaomi checks through AppOpsManager: each method passes a fixed op code to
 * checkOpNoThrow, called by reflection with this app's UID and package. MODE_ALLOWED maps to
 * ALLOWED and any other mode to DENIED. Battery optimization still comes from the base class.
 */
package mh.awesome.permission.vendor

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

internal class XiaomiPermission(
    context: Context
) : AbstractVendorPermission(context) {

    private val packageName =
        context.packageName
    private val ops: AppOpsManager =
        context.getSystemService(AppOpsManager::class.java)!!
    private val myUid =
        Process.myUid()
    /**
     * Looked up once at construction; if the lookup fails this stays null, and every check then
     * reports DENIED rather than UNKNOWN.
     */
    private val checkOpNoThrow = try {
        AppOpsManager::class.java.getDeclaredMethod(
            "checkOpNoThrow",
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java
        )
    } catch (e: Exception) {
        null
    }

    private fun checkPermission(num: Int): Int {
        // A failure inside invoke is not caught here; through the getInstance proxy it becomes
        // UNKNOWN.
        return if (checkOpNoThrow?.invoke(ops, num, myUid, packageName) == AppOpsManager.MODE_ALLOWED) {
            VendorPermission.ALLOWED
        } else VendorPermission.DENIED
    }

    /**
     * 小米自启动权限
     */
    override fun autoStart(): Int {
        return checkPermission(10008)
    }

    /**
     * 小米后台启动Activity权限
     */
    override fun backgroundStartActivity(): Int {
        return checkPermission(10021)
    }

    /**
     * 小米读剪贴板权限
     */
    override fun readClipBoard(): Int {
        return checkPermission(29)
    }

    /**
     * 小米写剪贴板权限
     */
    override fun writeClipBoard(): Int {
        return checkPermission(30)
    }

    /**
     * 小米读取已安装列表权限
     */
    override fun readInstalledApps(): Int {
        return checkPermission(10022)
    }

    /**
     * 小米锁屏显示权限
     */
    override fun showWhenLocked(): Int {
        return checkPermission(10020)
    }

}
