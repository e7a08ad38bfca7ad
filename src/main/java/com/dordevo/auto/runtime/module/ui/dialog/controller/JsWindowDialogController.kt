/*
 * Shows a JsDialog in its own JsDialogActivity, which is launched from the runtime's current
 * activity using the runtime context id and the dialog id. show() blocks the calling thread until
 * the launch gives back the activity or fails. The activity it returns is kept, and isShowing and
 * dismiss use it afterwards. setIsCancelable stores the flag and also applies it to an activity
 * that is already held.
 */
package com.dordevo.auto.runtime.module.ui.dialog.controller

import androidx.lifecycle.Lifecycle
import com.dordevo.auto.runtime.module.ui.dialog.JsDialogActivity
import com.dordevo.auto.runtime.module.ui.dialog.base.JsDialog
import com.eclipsesource.v8.V8Object
import kotlinx.coroutines.runBlocking

/**
 *  普通窗口模式实现
 */
class JsWindowDialogController(private val dialog: JsDialog) : JsWindowDialogControllerAction {

    /**
     * Null until a launch succeeds; it keeps pointing at the activity after that activity
     * finishes.
     */
    private var activity: JsDialogActivity? = null
    private var cancelable = true

    /**
     * False when no activity is held, and false once its lifecycle reaches DESTROYED.
     */
    override val isShowing: Boolean
        get() = activity?.lifecycle?.currentState?.equals(Lifecycle.State.DESTROYED) == false

    @Throws(InterruptedException::class)
    override fun show(): Boolean = runBlocking {

        if (isShowing) {
            return@runBlocking true
        }

        // False when the runtime has no activity to launch from.
        val activity = dialog.melodyRuntime.activity ?: return@runBlocking false

        this@JsWindowDialogController.activity =
            JsDialogActivity.launch(
                activity,
                dialog.melodyRuntime.context.id,
                dialog.id
            ).valueOrNull()

        // True only if the launch produced an activity; on failure the field is null again.
        this@JsWindowDialogController.activity != null
    }

    override fun dismiss(): Boolean {
        activity?.finish()
        return true
    }

    override fun setIsCancelable(cancelable: Boolean): V8Object {
        this.cancelable = cancelable
        // Outside taps finish the activity only when cancelable is true, and the back callback is
        // enabled only when it is false. If no activity is held yet, only the field changes.
        activity?.setFinishOnTouchOutside(cancelable)
        activity?.onBackCallback?.isEnabled = !cancelable
        return dialog.mV8Object
    }

    override fun cancelable(): Boolean {
        return cancelable
    }

    override fun close() {
        activity?.finish()
    }
}
