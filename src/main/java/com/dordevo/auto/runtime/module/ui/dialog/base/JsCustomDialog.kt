package com.dordevo.auto.runtime.module.ui.dialog.base

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsCustomDialogStyleAction

/**
 * 自定义对话框Js模块
 */
open class JsCustomDialog(
    melodyRuntime: MelodyRuntime, isWindowDialog: Boolean
) : JsDialog(melodyRuntime, isWindowDialog), JsCustomDialogStyleAction {
}
