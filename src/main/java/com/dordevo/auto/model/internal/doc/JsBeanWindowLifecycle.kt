/*
 * Describes an object with four named methods, each taking the current JsWindowPage, rather than a
 * single invoke function.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.window.JsWindowPage

/**
 * 窗口页面生命周期回调.
 */
@JSRegister
interface JsBeanWindowLifecycle : JsDeclareInterface {

    fun onCreate(_currentPage: JsWindowPage)

    fun onShow(_currentPage: JsWindowPage)

    fun onHide(_currentPage: JsWindowPage)

    fun onDestroy(_currentPage: JsWindowPage)
}
