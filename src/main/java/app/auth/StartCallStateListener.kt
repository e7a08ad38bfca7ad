/*
 * Creates a CallStateMonitor for the log and attaches it to the client, then registers its
 * listener with the telephony service only when both call-log and phone-state permissions are
 * granted.
 */
package app.auth

import android.telephony.TelephonyManager

import com.dordevo.call_center.database.user.entity.PublicLog

import app.AppContextHolder

import kotlinx.coroutines.CoroutineScope

import mh.awesome.log.LsLog
import mh.awesome.permission.PermissionRequester

import telephony.CallStateMonitor

internal fun startCallStateListener(client: CallCenterClient, log: PublicLog): suspend CoroutineScope.() -> Unit = {
    val monitor = CallStateMonitor(log)
    client.callStateMonitor = monitor
    val missing = PermissionRequester.createChecker(AppContextHolder.context())
        .check("android.permission.READ_CALL_LOG", "android.permission.READ_PHONE_STATE")
    if (missing.isNotEmpty()) {
        // Without permissions the monitor stays attached to the client, but its listener is never
        // registered; the failure goes to both logs.
        monitor.log.e("default", "缺少权限，通话状态监听启动失败")
        LsLog.e("缺少权限，通话状态监听启动失败->$missing")
    } else {
        // 32 listens for call state changes
        AppContextHolder.context()
            .getSystemService(TelephonyManager::class.java)!!
            .listen(monitor.listener, 32)
    }
}
