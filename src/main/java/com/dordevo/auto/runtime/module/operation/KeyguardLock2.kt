/*
 * Unlocks the screen by starting UnLockScreenActivity and waiting for its signal on a shared
 * channel.
 */
package com.dordevo.auto.runtime.module.operation

import android.annotation.SuppressLint
import android.content.Intent

import com.dordevo.auto.core.AutoInitializer

import kotlinx.coroutines.withTimeoutOrNull

class KeyguardLock2 {
    //解锁屏幕， 解锁后请重新开启屏幕锁
    @SuppressLint("WrongConstant")
    suspend fun disableKeyguard(): Boolean {
        val context = AutoInitializer.INSTANCE
        val intent = Intent(AutoInitializer.INSTANCE, UnLockScreenActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        // Waits at most one second for the activity's signal. A timeout yields null and so false,
        // even if the activity runs later.
        val r = withTimeoutOrNull(1000L) {
            UnLockScreenActivity.createChannel.receive()
        }
        return r != null
    }



    fun reenableKeyguard() {

    }
}
