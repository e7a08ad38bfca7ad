/*
 * Declares six named methods, each taking a JsPage; unlike the JsLambdaFunction types, it has no
 * single invoke.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.ui.common.page.JsPage

@JSRegister
interface JsBeanPageLifecycle : JsDeclareInterface {
    fun onCreate(_page: JsPage)

    fun onResume(_page: JsPage)

    fun onPause(_page: JsPage)

    fun onDestroy(_page: JsPage)

    fun onWidgetCreate(_page: JsPage)

    fun onWidgetDestroy(_page: JsPage)
}
