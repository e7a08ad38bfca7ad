/*
 * Logs an info message when the boot-completed broadcast arrives, and ignores other actions and
 * null arguments.
 */
package mh.awesome.environmentcheck.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import mh.awesome.environmentcheck.ELog

internal class SystemBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // Compares against the raw action string, which equals Intent.ACTION_BOOT_COMPLETED.
            if (intent.action == "android.intent.action.BOOT_COMPLETED") {
                ELog.i("deviceAction", "收到系统广播 -> 系统启动")
            }
        }
    }

}
