/*
 * Handler on the main looper that passes each message to the wrapped handler and logs any
 * Throwable instead of rethrowing it; a null impl drops the messages.
 */
package com.dordevo.auto.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import mh.awesome.log.LsLog

internal class SafelyHandlerWrapper(private val impl: Handler?)
    : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        try {
            impl?.handleMessage(msg)
        } catch (e: Throwable) {
            LsLog.e(e.stackTraceToString())
        }
    }
}
