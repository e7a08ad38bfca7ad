/*
 * Declares what a script can do with a dialog: show it, dismiss it, read whether it is showing and
 * set or read a cancelable flag, with close() marked @JSIgnore.
 */
package com.dordevo.auto.runtime.module.ui.dialog.controller

import com.dordevo.auto.runtime.module.JSIgnore
import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object
import java.io.Closeable

@JSRegister
interface JsDialogControllerAction : Closeable {

    val isShowing: Boolean

    @Throws(InterruptedException::class)
    fun show(): Boolean

    fun dismiss(): Boolean

    fun setIsCancelable(cancelable: Boolean): V8Object

    fun cancelable(): Boolean

    @JSIgnore
    override fun close()
}
