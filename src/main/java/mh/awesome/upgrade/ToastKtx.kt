/*
 * Builds toasts through makeToastFixed, which on API 27 and below reflectively swaps the toast's
 * internal handler before returning it. toast and longToast show the result with short or long
 * duration.
 */
package mh.awesome.upgrade

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.Toast

// Wraps the toast's internal TN handler so exceptions thrown while showing it are contained
@SuppressLint("PrivateApi", "DiscouragedPrivateApi", "SoonBlockedPrivateApi")
private fun hook(toast: Toast) {
    try {
        val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
        // mHandler is looked up on mTN's declared type; any reflection failure is caught below,
        // and the toast is then returned unhooked.
        val handlerField = tnField.type.getDeclaredField("mHandler").apply { isAccessible = true }
        val tn = tnField.get(toast)
        // A value that is not a Handler becomes null and is passed to the wrapper as is.
        val originHandler = handlerField.get(tn) as? Handler
        handlerField.set(tn, SafelyHandlerWrapper(originHandler))
    } catch (e: Throwable) {
        Log.e("ToastHookError", e.stackTraceToString())
    }
}

@SuppressLint("ObsoleteSdkInt")
fun makeToastFixed(context: Context, msg: CharSequence, length: Int): Toast = Toast.makeText(context, msg, length).apply {
    setText(msg)
    // The handler hook is only applied up to API 27
    if (Build.VERSION.SDK_INT <= 27) hook(this)
}

fun toast(context: Context, msg: CharSequence) = makeToastFixed(context, msg, Toast.LENGTH_SHORT).show()

fun longToast(context: Context, msg: CharSequence) = makeToastFixed(context, msg, Toast.LENGTH_LONG).show()
