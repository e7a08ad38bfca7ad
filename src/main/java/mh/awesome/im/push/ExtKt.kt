/*
 * Android extension helpers: read an application meta-data string with "PUSH-" removed, tag any
 * object with its class's simple name, and tell whether the calling process is the app's main
 * process.
 */
package mh.awesome.im.push

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

fun Application.getMetaData(name: String?): String? {
    try {
        val info = packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
        val msg = info.metaData?.getString(name)
        msg?.let {
            // Every "PUSH-" occurrence is removed, so "PUSH-123" becomes "123"; a missing key or
            // metadata bundle gives null.
            return it.toString().replace("PUSH-", "")
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return null
}

val Any.TAG: String
    get() = this::class.java.simpleName

fun Application.isMainProcess(): Boolean {
    // 判断当前进程是否为主进程
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> =
        am.runningAppProcesses
    val pid = Process.myPid()
    return runningAppProcesses.any {
        // Only the main process runs under the bare package name, so matching both pid and name
        // excludes the app's other processes.
        it.pid == pid && packageName == it.processName
    }
}
