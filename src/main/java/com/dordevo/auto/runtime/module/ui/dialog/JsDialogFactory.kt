/*
 * Builds fresh script dialogs of four kinds for a runtime and hands each one to scripts as its V8
 * object.
 */
package com.dordevo.auto.runtime.module.ui.dialog

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.ui.dialog.base.JsAlertDialog
import com.dordevo.auto.runtime.module.ui.dialog.base.JsCustomDialog
import com.dordevo.auto.runtime.module.ui.dialog.base.JsMultipleSelectDialog
import com.dordevo.auto.runtime.module.ui.dialog.base.JsSingleSelectDialog
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsDialogFactoryAction
import com.eclipsesource.v8.V8Object

/**
 * isWindowDialog is fixed for each factory and passed to every dialog it builds. One factory
 * therefore makes either only window dialogs or only non-window dialogs.
 */
class JsDialogFactory(runtime: MelodyRuntime, private val isWindowDialog: Boolean) : JsObject(runtime), JsDialogFactoryAction {

    /**
     * Each call creates a new dialog, and nothing is cached here.
     */
    override fun alert(): V8Object {
        return JsAlertDialog(melodyRuntime, isWindowDialog).mV8Object
    }

    override fun singleSelect(): V8Object {
        return JsSingleSelectDialog(melodyRuntime, isWindowDialog).mV8Object
    }

    override fun multipleSelect(): V8Object {
        return JsMultipleSelectDialog(melodyRuntime, isWindowDialog).mV8Object
    }

    override fun custom(): V8Object {
        return JsCustomDialog(melodyRuntime, isWindowDialog).mV8Object
    }

}
