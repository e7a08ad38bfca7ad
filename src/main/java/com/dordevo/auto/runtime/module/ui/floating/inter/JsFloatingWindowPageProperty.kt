/*
 * Declares script-registered read-only queries for whether a floating page is showing and whether
 * it is draggable.
 */
package com.dordevo.auto.runtime.module.ui.floating.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsFloatingWindowPageProperty {

    /**
     * 是否正在显示
     */
    fun isShowing(): Boolean

    /**
     * 是否可拖动
     */
    fun isDraggable(): Boolean
}
