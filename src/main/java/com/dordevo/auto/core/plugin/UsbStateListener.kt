/*
 * Broadcast receiver that mirrors the intent's "connected" extra into usbStateFlow, which starts
 * as false. A missing extras bundle throws, and repeated identical values are neither logged nor
 * re-emitted.
 */
package com.dordevo.auto.core.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 监听Usb连接状态
 */
internal class UsbStateListener : BroadcastReceiver() {
    val usbStateFlow = MutableStateFlow(false)

    override fun onReceive(context: Context, intent: Intent) {
        intent.extras!!.getBoolean("connected").let {
            if (it != usbStateFlow.value) {
                LsLog.i("Mdb", "Usb${if (it) "已连接" else "未连接"}")
                usbStateFlow.value = it
            }
        }
    }
}
