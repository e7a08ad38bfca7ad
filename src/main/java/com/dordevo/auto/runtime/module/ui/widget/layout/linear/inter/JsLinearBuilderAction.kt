package com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Orientation chosen before the linear layout is built. It is applied when the widget is
 * initialised.
 */
@JSRegister
interface JsLinearBuilderAction {

    /**
     * 设置子控件是否水平布局
     * @param value 是否水平布局, true = 水平布局, false = 垂直布局
     *
     * @return JsLinearBuilder  当前布局构造器
     *
     */
    fun setIsHorizontal(value: Boolean): V8Object
}
