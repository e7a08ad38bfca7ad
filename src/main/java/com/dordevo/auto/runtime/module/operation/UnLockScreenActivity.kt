/*
 * Asks the system to dismiss the lock screen from a short-lived activity, then signals any waiter
 * on a shared channel and finishes.
 */
package com.dordevo.auto.runtime.module.operation

import android.app.Activity
import android.app.KeyguardManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import kotlinx.coroutines.channels.Channel

/**
 * desc   :解锁屏幕就是这么骚
 * 只有在屏幕没有点亮的情况下Android手机通知栏最好在启动一个Activity 用完finish掉就解锁了
 */
class UnLockScreenActivity : Activity() {
    companion object {
        /**
         * This is a rendezvous channel, so trySend succeeds only if a receiver is already waiting,
         * and a signal with no waiter is dropped.
         */
        val createChannel = Channel<Unit>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(KeyguardManager::class.java)!!.requestDismissKeyguard(this, null)
        } else {
            // Before O the window itself shows over the lock screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }

        // Sent right after the request rather than once the keyguard is gone, since no dismiss
        // callback is given.
        createChannel.trySend(Unit)
        finish()
    }
}
