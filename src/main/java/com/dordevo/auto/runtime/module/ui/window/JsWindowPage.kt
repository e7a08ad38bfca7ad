/*
 * A JsPage that adds itself to the window module's pageCache each time its V8 object is read. It
 * also stores a toolbar configuration and a keep-screen-on flag set from scripts.
 */
package com.dordevo.auto.runtime.module.ui.window

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.common.page.JsPage
import com.dordevo.auto.runtime.module.ui.window.inter.JsWindowPageAction
import com.eclipsesource.v8.V8Object

import java.lang.ref.WeakReference

class JsWindowPage(melodyRuntime: MelodyRuntime, id: String) : JsPage(melodyRuntime, id), JsWindowPageAction {

    override val mV8Object: V8Object
        get() =
            super.mV8Object.also {
                melodyRuntime.getModule(JsWindowModule.KEY).pageCache[it.hashCode()] =
                    WeakReference(this)
            }

    var toolBarConfig: ToolBarConfig? = null

    var keepScreenOn = false

    override fun setToolBarConfig(config: V8Object): V8Object {
        // config is applied on top of a copy of the previous configuration, or on top of an empty
        // one the first time.
        toolBarConfig = (toolBarConfig?.copy() ?: ToolBarConfig.empty()).apply(config)
        return mV8Object
    }

    override fun setKeepScreenOn(value: Boolean): V8Object {
        keepScreenOn = value
        return mV8Object
    }
}
