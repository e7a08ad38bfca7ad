/*
 * Base for every vendor checker: answers the battery-optimization check from the system
 * PowerManager and reports UNKNOWN for every other check unless a subclass overrides it.
 */
package mh.awesome.permission.vendor

import android.content.Context
import android.os.PowerManager

abstract class AbstractVendorPermission(context: Context) : VendorPermission {

    /**
     * The application context is stored so the process-wide instance from getInstance holds no
     * shorter-lived context.
     */
    val context: Context = context.applicationContext

    override fun ignoreBatteryOptimization(): Int {
        // The !! throws if PowerManager is unavailable; through the getInstance proxy that becomes
        // UNKNOWN.
        return if (context.getSystemService(PowerManager::class.java)!!
                .isIgnoringBatteryOptimizations(context.packageName)
        ) VendorPermission.ALLOWED else VendorPermission.DENIED
    }

    override fun autoStart(): Int {
        return VendorPermission.UNKNOWN
    }

    override fun backgroundStartActivity(): Int {
        return VendorPermission.UNKNOWN
    }

    override fun readClipBoard(): Int {
        return VendorPermission.UNKNOWN
    }

    override fun readInstalledApps(): Int {
        return VendorPermission.UNKNOWN
    }

    override fun showWhenLocked(): Int {
        return VendorPermission.UNKNOWN
    }

    override fun writeClipBoard(): Int {
        return VendorPermission.UNKNOWN
    }

}
