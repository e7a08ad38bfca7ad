/*
 * Page lifecycle callbacks, where resume and pause default to doing nothing.
 */
package com.dordevo.auto.runtime.module.ui.common.page.inter

interface JsPageLifecycle {

    fun onCreate(mainThreadCallback: (() -> Unit)? = null)
    fun onResume() {}
    fun onPause() {}
    fun onDestroy()

}
