/*
 * Forwards package broadcasts to AppInfoCache by package name. For added or changed packages, the
 * entry is re-read into the cache. For removed packages, the entry is dropped. Actions not matched
 * below are ignored.
 */
package com.dordevo.auto.util.appinfo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dordevo.auto.util.LsLog

/**
 * APP新增、删除、变化的广播接收者
 */
class AppChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null || intent.action == null) {
            return
        }

        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_CHANGED -> {
                // For a "package:" data URI, the scheme-specific part is the bare package name. A
                // broadcast without data ends here.
                val pkgName = intent.data?.schemeSpecificPart ?: return
                LsLog.i("action:${intent.action}, pkgName:$pkgName")
                AppInfoCache.add(pkgName)
            }

            Intent.ACTION_PACKAGE_REMOVED -> {
                val pkgName = intent.data?.schemeSpecificPart ?: return
                LsLog.i("action:${intent.action}, pkgName:$pkgName")
                AppInfoCache.remove(pkgName)
            }
        }
    }
}
