package com.dordevo.auto.runtime.module.ui.widget.layout.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Calls a layout builder accepts before the widget exists. Each returns a V8Object so that script
 * calls can be chained.
 */
@JSRegister
interface JsLayoutBuilderAction {


    /**
     * 添加控件
     * @param builder V8Object 控件builder
     *
     * @return JsLayoutBuilder 当前布局构造器
     *
     */
    fun addWidget(builder: V8Object): V8Object

    /**
     * 设置重心
     * @param gravity String
     *
     */
    fun setGravity(gravity: String): V8Object
}
