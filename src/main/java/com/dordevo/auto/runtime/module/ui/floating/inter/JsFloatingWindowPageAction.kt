/*
 * Declares script-registered floating page actions: show and dismiss report a Boolean, and
 * setIsDraggable takes a flag and returns a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.floating.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsFloatingWindowPageAction {

    /**
     * 显示
     */
    fun show(): Boolean

    /**
     * 设置拖拽
     */
    fun setIsDraggable(
        /**
         * 是否可拖动
         */
        draggable: Boolean
    ): V8Object

    /**
     * 隐藏
     */
    fun dismiss(): Boolean
}
