/*
 * On each global layout pass, estimates the soft keyboard height from the window's visible display
 * frame and stores it on the KeyboardWatcher. Screen, status bar and navigation bar heights are
 * measured once, while still negative, and cached there. Later passes compare the result with the
 * cached open state and height and return early when neither changed.
 */
package com.dordevo.call_center.utils

import android.graphics.Rect
import android.view.ViewTreeObserver

internal class KeyboardLayoutListener(
    private val keyboardHelper: KeyboardWatcher,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val visibleFrame = Rect().also {
            keyboardHelper.decorView.getWindowVisibleDisplayFrame(it)
        }
        val visibleHeight = visibleFrame.bottom - visibleFrame.top
        // These are captured on the first pass, with the keyboard taken as closed, e.g. screen
        // 2400 and a frame from 80 to 2280 give status bar 80 and navigation bar 120.
        if (
            keyboardHelper.screenHeight < 0
        ) {
            keyboardHelper.screenHeight = keyboardHelper.decorView.height
        }

        if (
            keyboardHelper.statusBarHeight < 0
        ) {
            keyboardHelper.statusBarHeight = visibleFrame.top
        }

        if (
            keyboardHelper.navBarHeight < 0
        ) {
            keyboardHelper.navBarHeight = keyboardHelper.screenHeight - visibleFrame.bottom
        }

        // Whatever the visible frame and the system bars leave of the screen is taken by the keyboard
        val keyboardHeight = keyboardHelper.screenHeight - visibleHeight - keyboardHelper.statusBarHeight - keyboardHelper.navBarHeight
        val lastOpen = keyboardHelper.keyboardOpen
        val lastHeight = keyboardHelper.keyboardHeight
        // With those values and a frame bottom of 1480, the visible height 1400 gives 2400 - 1400
        // - 80 - 120 = 800.
        val currentOpen = keyboardHeight > 0

        val openStatusChanged = currentOpen != lastOpen
        val heightChanged = keyboardHeight != lastHeight

        if (!openStatusChanged
            && !heightChanged
        ) return

        keyboardHelper.keyboardOpen = currentOpen

        if (heightChanged) keyboardHelper.keyboardHeight = keyboardHeight
        // The pair is posted only when a callback is set, and on closing the layout reset is
        // posted to run after the current pass.
        keyboardHelper.callback?.run {
            KeyboardWatcher.keyboardVisible.postValue(currentOpen to keyboardHelper.keyboardHeight)
            if (!currentOpen) {
                keyboardHelper.contentView.post {
                    keyboardHelper.manageGap()
                }
            }
        }
    }
}
