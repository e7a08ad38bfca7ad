/*
 * Wraps an activity context but hides it: getBaseContext returns null, while moveToFront reaches
 * the real base.
 */
package com.dordevo.auto

import android.content.Context
import android.content.ContextWrapper
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity

class MelodyWindowContext(baseContext: Context) : ContextWrapper(baseContext) {

    override fun getBaseContext(): Context? {
        return null
    }

    /**
     * Throws ClassCastException if the wrapped context is not a JsWindowActivity.
     */
    fun moveToFront() {
        (super.getBaseContext() as JsWindowActivity).moveToFront()
    }
}
