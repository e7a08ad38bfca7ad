/*
 * Keeps two reusable Toast instances, setting and taskQueue, each built on first access through
 * makeToastFixed with AutoInitializer.INSTANCE as its context. show puts new text and a new
 * duration on the same Toast instead of creating another one.
 */
package com.dordevo.auto.util

import android.widget.Toast
import com.dordevo.auto.core.AutoInitializer

private class SingleToast(private val toast: Toast){
    fun show(msg: String, duration: Int = Toast.LENGTH_SHORT){
        toast.setText(msg)
        toast.duration = duration
        toast.show()
    }

    companion object {
        private val settingLazy: Lazy<SingleToast> = lazyToast()
        private val taskQueueLazy: Lazy<SingleToast> = lazyToast()
        private fun lazyToast() = lazy {
            SingleToast(
                makeToastFixed(AutoInitializer.INSTANCE, "", Toast.LENGTH_SHORT)
            )
        }
        val setting get() = settingLazy.value
        val taskQueue get() = taskQueueLazy.value
    }
}
