/*
 * Builds toasts through makeToastFixed, which on Android 9 and lower uses reflection to wrap the
 * toast's internal TN handler in SafelyHandlerWrapper before returning it. toast and longToast
 * show one at once, using AutoInitializer.INSTANCE as the context.
 */
package com.dordevo.auto.util

import android.content.Context
import android.os.Build
import android.os.Handler
import android.widget.Toast
import com.dordevo.auto.core.AutoInitializer
import mh.awesome.log.LsLog

private fun hook(toast: Toast) {
    runCatching {
        val mTN = Toast::class.java.getDeclaredField("mTN")
        mTN.isAccessible = true
        val mHandler = mTN.type.getDeclaredField("mHandler").apply {
            isAccessible = true
        }
        val tn = mTN.get(toast)
        // The existing handler is wrapped rather than dropped; if it is not a Handler, null is
        // passed to the wrapper.
        mHandler.set(tn, SafelyHandlerWrapper(mHandler.get(tn) as? Handler))
        //替换原有的handler。
    }.onFailure {
        // Reflection failures are only logged, and makeToastFixed still returns the unhooked
        // toast.
        LsLog.e(it.stackTraceToString())
    }
}

fun toast(msg: String) {
    makeToastFixed(AutoInitializer.INSTANCE, msg, Toast.LENGTH_SHORT).show()
}
fun longToast(msg: String) {
    makeToastFixed(AutoInitializer.INSTANCE, msg, Toast.LENGTH_LONG).show()
}
fun makeToastFixed(context: Context, cs: CharSequence, length: Int): Toast {
    val toast = Toast.makeText(context, cs, length)
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        hook(toast)
    }
    return toast
}
