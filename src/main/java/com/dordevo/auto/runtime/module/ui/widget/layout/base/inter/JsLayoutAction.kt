package com.dordevo.auto.runtime.module.ui.widget.layout.base.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.window.inter.JsWidgetFindAction
import com.eclipsesource.v8.V8Object

/**
 * Actions on a built layout. addWidget and setGravity are declared again from the builder
 * interface, so scripts call them the same way before and after creation.
 */
@JSRegister
interface JsLayoutAction : JsLayoutBuilderAction, JsWidgetFindAction {

    /**
     * 添加子控件
     * @param builder WidgetBuilder
     *
     * @return this
     *
     */
    override fun addWidget(builder: V8Object): V8Object

    /**
     * 移除子控件
     * @param id String 子控件的id
     *
     * @return this
     *
     */
    fun removeWidget(id: String): V8Object

    /**
     * 移除所有子控件
     *
     * @return this
     *
     */
    fun removeAllWidgets(): V8Object

    /**
     * 设置重心
     * @param gravity String
     */
    override fun setGravity(gravity: String): V8Object
}
