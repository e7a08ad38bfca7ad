/*
 * Defines the permission checks, each returning one of four status codes, and builds one
 * process-wide checker chosen by device brand. getInstance picks the brand's implementation on the
 * first call, wraps it in a dynamic proxy that turns any exception thrown by a check into UNKNOWN,
 * and caches that proxy. Every later call returns the same object.
 */
package mh.awesome.permission.vendor

import android.content.Context
import mh.awesome.permission.util.BrandUtils
import java.lang.reflect.Proxy

interface VendorPermission {

    /**
     * 忽略电池优化（或电池管家）
     */
    fun ignoreBatteryOptimization(): Int

    /**
     * 自启动权限
     */
    fun autoStart(): Int

    /**
     * 后台启动Activity权限
     */
    fun backgroundStartActivity(): Int

    /**
     * 锁屏显示权限
     */
    fun showWhenLocked(): Int

    /**
     * 读剪贴板权限
     */
    fun readClipBoard(): Int

    /**
     * 写剪贴板权限
     */
    fun writeClipBoard(): Int

    /**
     * 读取已安装列表权限
     */
    fun readInstalledApps(): Int

    /**
     * Status codes every check returns; callers compare results against these constants, so the
     * four values must stay distinct.
     */
    companion object {

        /**
         * 已允许（0）
         */
        const val ALLOWED = 0

        /**
         * 未知（1）
         */
        const val UNKNOWN = 1

        /**
         * 未提升权限（2）
         */
        const val IGNORED = 2

        /**
         * 已拒绝（3）
         */
        const val DENIED = 3

        @Suppress("ObjectLiteralToLambda")
        @Synchronized
        fun getInstance(context: Context): VendorPermission {
            // Only the first call's context is used to build the checker; the context passed on
            // later calls is ignored.
            if (!::instance.isInitialized) synchronized(this) {
                if (!::instance.isInitialized) {
                    // Huawei and Honor both get HuaweiPermission unless the device reports
                    // HarmonyOS or MagicOS respectively, in which case HuaweiHarmonyPermission
                    // additionally marks installed-apps as IGNORED.
                    val permission = when (val brand = BrandUtils.instance) {
                        is BrandUtils.Brand.Meizu -> {
                            MeizuPermission(context)
                        }
                        is BrandUtils.Brand.Xiaomi -> {
                            XiaomiPermission(context)
                        }
                        is BrandUtils.Brand.Huawei -> {
                            if (brand.isHarmonyOs(context)) {
                                HuaweiHarmonyPermission(context)
                            } else {
                                HuaweiPermission(context)
                            }
                        }
                        is BrandUtils.Brand.Honor -> {
                            if (brand.isMagicOs(context)) {
                                HuaweiHarmonyPermission(context)
                            } else {
                                HuaweiPermission(context)
                            }
                        }
                        is BrandUtils.Brand.Oppo -> {
                            OppoPermission(context)
                        }
                        is BrandUtils.Brand.Vivo -> {
                            VivoPermission(context)
                        }
                        is BrandUtils.Brand.Other -> {
                            // Brands without their own class get the base behaviour: a real
                            // battery-optimization check and UNKNOWN for everything else.
                            object : AbstractVendorPermission(context) {}
                        }
                    }
                    // Every check goes through a proxy, so a failing check reports UNKNOWN
                    instance = Proxy.newProxyInstance(
                        permission.javaClass.classLoader,
                        arrayOf(VendorPermission::class.java)
                    ) { _, method, _ ->
                        runCatching { method?.invoke(permission) }.getOrElse { UNKNOWN }
                    } as VendorPermission
                }
            }
            return instance
        }

        /**
         * Assigned only inside getInstance; all access goes through that method, which initializes
         * it before returning it.
         */
        private lateinit var instance: VendorPermission
    }
}
