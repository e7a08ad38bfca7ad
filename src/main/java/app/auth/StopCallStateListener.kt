/*
 * Unregisters the client's monitor listener from the telephony service; a null monitor makes this
 * a no-op, and the monitor reference itself stays on the client.
 */
package app.auth

import android.telephony.TelephonyManager

import com.dordevo.call_center.AppInitializer

import kotlinx.coroutines.CoroutineScope

internal fun stopCallStateListener(client: CallCenterClient): suspend CoroutineScope.() -> Unit = {
    val monitor = client.callStateMonitor
    if (monitor != null) {
        // 0 stops all phone state events for this listener
        AppInitializer.application
            .getSystemService(TelephonyManager::class.java)!!
            .listen(monitor.listener, 0)
    }
}
