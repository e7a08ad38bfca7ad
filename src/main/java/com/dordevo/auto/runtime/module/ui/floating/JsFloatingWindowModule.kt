/*
 * Exposes a floating window to scripts under the key "floating". get returns the script object of
 * one default page, and initJsProperty attaches a dialog factory as "dialog". Pages sit in a map
 * keyed by id; close closes each page and empties the map.
 */
package com.dordevo.auto.runtime.module.ui.floating

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.dialog.JsDialogFactory
import com.dordevo.auto.runtime.module.ui.floating.inter.JsFloatingWindowModuleAction
import com.dordevo.auto.runtime.module.ui.floating.inter.JsFloatingWindowModuleProperty
import com.eclipsesource.v8.V8Object

/** 悬浮窗
 *
 */
class JsFloatingWindowModule(melodyRuntime: MelodyRuntime)
    : JsModule(KEY, melodyRuntime), JsFloatingWindowModuleProperty, JsFloatingWindowModuleAction {

    companion object KEY : Key<JsFloatingWindowModule>("floating")


    /**
     * For runtime id 7 this gives "7.floating_page_default".
     */
    private val defaultPageId: String by lazy {melodyRuntime.context.id.toString() + ".floating_page_default"}
    /**
     * getValue throws NoSuchElementException when the key is absent, as it is once close has
     * cleared the map.
     */
    private val page: JsFloatingWindowPage get() = map.getValue(defaultPageId)
    private val map = mutableMapOf(defaultPageId to JsFloatingWindowPage(melodyRuntime, defaultPageId))

    override fun close() {
        map.forEach { it.value.close() }
        map.clear()
    }

    override fun initJsProperty(v8Object: V8Object) {
        super.initJsProperty(v8Object)
        v8Object.add("dialog", JsDialogFactory(melodyRuntime, false).mV8Object)
    }

    override fun get(): V8Object {
        return page.mV8Object
    }
}
