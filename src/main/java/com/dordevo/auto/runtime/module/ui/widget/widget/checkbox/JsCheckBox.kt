/*
 * Exposes an Android CheckBox to V8 scripts: the setters and the listener registration return the
 * script-side object so calls can be chained, and they post their view changes to the main thread.
 * Checked-change events are sent back into script through the runtime's async dispatch. The nested
 * Builder records an optional initial checked state and applies it after the widget module creates
 * the view.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.checkbox

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.widget.CheckBox
import android.widget.CompoundButton
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.BooleanWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.button.JsButton
import com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter.JsCheckBoxAction
import com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter.JsCheckBoxBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.inter.JsCheckBoxProperty
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class JsCheckBox(id: String, checkBox: CheckBox, melodyRuntime: MelodyRuntime) :
    JsButton<CheckBox>(id, checkBox, melodyRuntime), JsCheckBoxProperty, JsCheckBoxAction {

    override fun setIsChecked(checked: Boolean): V8Object {
        // The change is only posted here, so a call to isChecked() right after this may still
        // return the old state.
        runOnMainThread { this.setIsCheckedNative(checked) }
        return mV8Object
    }

    override fun isChecked(): Boolean = view.isChecked

    private var checkedChangeCall: V8Function? = null

    override fun setOnCheckedChangedListener(callback: V8Function?): V8Object {
        // twin() makes a separate handle to the same function, so it stays valid after the
        // caller's argument is released. This handle is released when the listener is replaced.
        val call = callback?.twin()
        runOnMainThread {
            // The stored handle and the view listener are swapped together on the main thread, so
            // the stored handle is always the one the view is using.
            val previousCall = checkedChangeCall
            checkedChangeCall = call
            view.setOnCheckedChangeListener(
                if (call != null) {
                    CompoundButton.OnCheckedChangeListener { _, b ->
                        melodyRuntime.async {
                            val args = runtime.arrayOf(b)
                            try {
                                call.call(null, args)
                            } finally {
                                args.release()
                            }
                        }
                    }
                } else null
            )
            // The replaced handle is released through the runtime's async dispatch, and only after
            // the new listener is installed.
            previousCall?.let { prev -> melodyRuntime.async { prev.release() } }
        }
        return mV8Object
    }

    private fun setIsCheckedNative(checked: Boolean) {
        view.isChecked = checked
    }

    class Builder(melodyRuntime: MelodyRuntime) :
        JsButton.Builder<JsCheckBox>(melodyRuntime), JsCheckBoxBuilderAction {

        /**
         * Null means the script never set a state, and then initWidget leaves the view's default
         * state alone.
         */
        private val isChecked = BooleanWP()

        override fun setIsChecked(checked: Boolean): V8Object {
            this.isChecked.set(checked)
            return mV8Object
        }

        override fun initWidget(widget: JsWidget<*>): JsCheckBox =
            super.initWidget(widget).let { checkBox ->
                isChecked.value?.let { checkBox.setIsCheckedNative(it) }
                checkBox
            }

        override fun createWidget(): JsCheckBox =
            melodyRuntime.getModule(JsWidgetModule.KEY).createWidget(id, JsCheckBox::class.java)

    }


}
