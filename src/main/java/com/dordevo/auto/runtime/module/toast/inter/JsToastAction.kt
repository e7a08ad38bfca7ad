/*
 * Builder contract extended with a show call reporting success.
 */
package com.dordevo.auto.runtime.module.toast.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsToastAction : JsToastBuilderAction {
    /**
     * 显示Toast数据
     */
    fun show():Boolean
}
