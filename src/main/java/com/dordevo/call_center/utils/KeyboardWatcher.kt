/*
 * Tracks keyboard state for an activity: construction registers a layout listener, handed this
 * watcher, on the decor view, and the state and height fields stay publicly mutable; a companion
 * LiveData shares a Boolean/Int pair across instances.
 */
package com.dordevo.call_center.utils

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.lifecycle.MutableLiveData
import app.media.MediaHelper

internal class KeyboardWatcher(activity: Activity) {
    /**
     * The !! throws if the activity has no content view when this is constructed.
     */
    val contentView: View = activity.findViewById<View>(android.R.id.content)!!
    private val window: Window = activity.window
    val decorView: View = window.decorView
    /**
     * Captured once at construction; manageGap reassigns this same object.
     */
    private val layoutParams = contentView.layoutParams
    private val layoutListener = KeyboardLayoutListener(this)
    var keyboardOpen = false
    var keyboardHeight = 0
    var screenHeight = -1
    var statusBarHeight = -1
    var navBarHeight = -1
    var callback: MediaHelper? = null

    init {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /** With the keyboard closed, the content view gets back the layout it had at the start. */
    fun manageGap() {
        contentView.layoutParams = layoutParams
        contentView.requestLayout()
    }

    companion object {
        val keyboardVisibility = MutableLiveData<Pair<Boolean, Int>>()
        val keyboardVisible get() = keyboardVisibility
    }

}
