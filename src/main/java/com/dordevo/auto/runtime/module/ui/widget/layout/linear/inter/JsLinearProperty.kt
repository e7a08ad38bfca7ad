package com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Orientation read back from the view. Any non-horizontal value reports false.
 */
@JSRegister
interface JsLinearProperty {

    /**
     * 是否水平布局
     *
     * @return Boolean 是否水平布局, true = 水平布局, false = 垂直布局
     *
     */
    fun isHorizontal(): Boolean
}
