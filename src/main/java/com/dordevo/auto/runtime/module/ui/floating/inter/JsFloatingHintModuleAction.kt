/*
 * Declares script-registered actions to show a floating hint from nullable text and to hide it,
 * each returning a Boolean.
 */
package com.dordevo.auto.runtime.module.ui.floating.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsFloatingHintModuleAction {

    /**
     * 显示浮动提示
     */
    fun show(
        /**
         * 提示内容
         */
        hint: String?
    ): Boolean

    /**
     * 隐藏浮动提示
     */
    fun hide(): Boolean
}
