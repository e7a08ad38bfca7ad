/*
 * Connects AccessibilityService gesture callbacks to a suspended coroutine. A cancelled gesture
 * resumes the coroutine with a message string, and a completed gesture resumes it with null. The
 * continuation is held weakly and cleared after the first callback, so any later callback does
 * nothing.
 */
package com.dordevo.auto.runtime

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation

class MGestureResultCallback(
    private var continuation: WeakReference<CancellableContinuation<String?>>?
) : AccessibilityService.GestureResultCallback() {

    override fun onCancelled(gestureDescription: GestureDescription?) {
        continuation?.get()?.let {
            // runCatching throws away any exception from resuming, such as one raised when the
            // continuation was already resumed.
            runCatching {
                it.resumeWith(Result.success("操作被取消"))
            }
        }
        continuation?.clear()
        continuation = null
    }

    override fun onCompleted(gestureDescription: GestureDescription?) {
        continuation?.get()?.let {
            runCatching {
                it.resumeWith(Result.success(null))
            }
        }
        continuation?.clear()
        continuation = null
    }
}
