/*
 * Declares a single query that reports how many child widgets a layout holds.
 */
package com.dordevo.auto.runtime.module.ui.widget.layout.base.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsLayoutProperty {

    /**
     * 获取子控件的数量
     *
     * @return Int 子控件的数量
     *
     */
    fun childCount(): Int
}
