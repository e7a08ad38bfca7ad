/*
 * Base for script dialogs: a JsPage with a random UUID id whose cancel, dismiss, show and showing
 * state are all handed to one controller. The controller is chosen from isWindowDialog and built
 * on first use. Reading mV8Object also records a weak reference to this dialog in the window
 * module's dialogCache under id, so the cache can find the dialog but does not keep it alive.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.common.page.JsPage
import com.dordevo.auto.runtime.module.ui.dialog.controller.JsDialogControllerAction
import com.dordevo.auto.runtime.module.ui.dialog.controller.JsSystemDialogController
import com.dordevo.auto.runtime.module.ui.dialog.controller.JsWindowDialogController
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsDialogStyleAction
import com.dordevo.auto.runtime.module.ui.window.JsWindowModule
import com.eclipsesource.v8.V8Object
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 对话框Js模块
 */
abstract class JsDialog(
    melodyRuntime: MelodyRuntime, isWindowDialog: Boolean
) : JsPage(melodyRuntime, UUID.randomUUID().toString()), JsDialogStyleAction,
    JsDialogControllerAction {

    /**
     * Dialog控制器
     */
    private val controller: JsDialogControllerAction by lazy {
        // Built lazily, so the window-versus-system choice is made on the first delegated call and
        // kept for the dialog's lifetime.
        if (isWindowDialog) {
            JsWindowDialogController(this)
        } else {
            JsSystemDialogController(this)
        }
    }

    override fun cancelable(): Boolean {
        return controller.cancelable()
    }

    override fun close() {
        // Page cleanup runs before the controller closes.
        super.close()
        controller.close()
    }

    override fun dismiss(): Boolean {
        return controller.dismiss()
    }

    override val isShowing: Boolean
        get() = controller.isShowing

    override val mV8Object: V8Object get() {
        val v8Object = super.mV8Object

        // 将本实例缓存到模块信息中
        melodyRuntime.getModule<JsWindowModule>(JsWindowModule.KEY).dialogCache[id] =
            WeakReference(this)

        return v8Object
    }

    override fun setIsCancelable(cancelable: Boolean): V8Object {
        return controller.setIsCancelable(cancelable)
    }

    @Throws(InterruptedException::class)
    override fun show(): Boolean {
        return controller.show()
    }
}
