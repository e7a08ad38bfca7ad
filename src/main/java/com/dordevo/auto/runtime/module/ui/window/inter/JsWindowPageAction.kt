/*
 * Per-page contract for applying toolbar settings from a script object and keeping the screen on;
 * both methods return a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.window.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsWindowPageAction {
    /**
     * 设置工具栏
     */
    fun setToolBarConfig(config: V8Object): V8Object

    /**
     * 设置屏幕 保持亮屏状态
     */
    fun setKeepScreenOn(value: Boolean): V8Object
}
