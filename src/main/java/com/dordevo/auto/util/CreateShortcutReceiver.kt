/*
 * Broadcast receiver for the shortcut-creation callback; it only logs the received intent and does
 * nothing else.
 */
package com.dordevo.auto.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 创建快捷方式回调
 */
class CreateShortcutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        LsLog.i("收到创建快捷方式回调->:$intent")
    }
}
