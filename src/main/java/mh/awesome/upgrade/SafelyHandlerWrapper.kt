/*
 * Runs the wrapped handler's message handling on the main looper, logging any throwable instead of
 * rethrowing; a null handler ignores messages.
 */
package mh.awesome.upgrade

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

internal class SafelyHandlerWrapper(private val impl: Handler?) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        try {
            impl?.handleMessage(msg)
        } catch (e: Throwable) {
            Log.e("ToastHookError", e.stackTraceToString())
        }
    }
}
