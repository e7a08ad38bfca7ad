package com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Live-widget form of the builder call. Here the orientation of an existing layout changes.
 */
@JSRegister
interface JsLinearAction : JsLinearBuilderAction {

    /**
     * 设置子控件是否水平布局
     * @param value 是否水平布局, true = 水平布局, false = 垂直布局
     *
     * @return this
     */
    override fun setIsHorizontal(value: Boolean): V8Object
}
