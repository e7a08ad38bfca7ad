/*
 * An input widget built on the text widget gives scripts an EditText whose input type, maximum
 * length and text they can set, and whose text changes they can subscribe to. The script-facing
 * setters queue their view changes through runOnMainThread and return mV8Object, so calls can be
 * chained. A text change reaches the script through a TextWatcher that wraps a twinned V8 callback
 * and passes the new text through melodyRuntime.async. The nested Builder records input type and
 * length before the widget exists and applies them once initWidget has the widget.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.input

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.IntWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.base.StringWP
import com.dordevo.auto.runtime.module.ui.widget.widget.input.inter.JsInputAction
import com.dordevo.auto.runtime.module.ui.widget.widget.input.inter.JsInputBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.input.inter.JsInputProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.text.JsText
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class JsInput(
    id: String,
    editText: EditText,
    melodyRuntime: MelodyRuntime
) : JsText<EditText>(
    id, editText, melodyRuntime
), JsInputProperty, JsInputAction {

    /**
     * This field is replaced together with textChangedCallback, so this class keeps at most one
     * installed watcher at a time.
     */
    private var textWatcher: TextWatcher? = null

    private var textChangedCallback: V8Function? = null

    init {
        // Setting this at construction gives the view a known type even if setInputType is never
        // called; the Builder may override it afterwards.
        view.inputType=JsInputType.DEFAULT_TYPE
    }

    override fun setInputType(type: String): V8Object {
        runOnMainThread {
            setInputTypeNative(type)
        }
        return mV8Object
    }

    override fun setMaxLength(length: Int): V8Object {
        runOnMainThread {
            setMaxLengthNative(length)
        }
        return mV8Object
    }

    override fun setOnTextChangedListener(callback: V8Function?): V8Object {
        // The old watcher is captured before the fields change, so the queued main-thread block
        // removes the previous watcher and not the new one.
        val oldWatcher = textWatcher
        // The previous twin is released at once, and its watcher checks isReleased before calling,
        // so any async calls still pending from it are skipped.
        textChangedCallback?.release()
        textChangedCallback = null
        if (callback == null) {
            textWatcher = null
            runOnMainThread {
                view.removeTextChangedListener(oldWatcher)
            }
        } else {
            // The twin is a separate handle that this class owns and releases on replacement,
            // while the caller's handle stays with the caller.
            val callbackTwin = callback.twin()
            textChangedCallback = callbackTwin
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // For example, typing "a" after "hi" later calls the callback with the single
                    // argument "hia".
                    s?.let { text ->
                        melodyRuntime.async {
                            if (!callbackTwin.isReleased) {
                                callbackTwin.call(
                                    null,
                                    runtime.arrayOf(text.toString())
                                )
                            }
                        }
                    }
                }
            }
            // A local copy is used so the queued block adds this watcher even if textWatcher is
            // reassigned before the block runs.
            val newWatcher = textWatcher
            runOnMainThread {
                view.removeTextChangedListener(oldWatcher)
                view.addTextChangedListener(newWatcher)
            }
        }
        return mV8Object
    }

    override fun setText(text: String?): V8Object {
        val result = super.setText(text)
        runOnMainThread {
            // The length is read inside the block, so the cursor lands at the end of the text the
            // view holds at that moment.
            view.setSelection(view.text.length)
        }
        return result
    }

    private fun setInputTypeNative(type: String) {
        view.inputType = JsInputType.getInputType(type)
    }

    private fun setMaxLengthNative(length: Int) {
        // This replaces all existing filters with one length filter; with length 5, pasting
        // "abcdefg" is cut to "abcde".
        view.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    class Builder(melodyRuntime: MelodyRuntime) : JsText.Builder<JsInput>(melodyRuntime),
        JsInputBuilderAction {

        /**
         * These values stay null unless a setter is called, and initWidget applies only the ones
         * that were set.
         */
        private val inputType = StringWP()
        private val maxLength = IntWP()

        override fun setInputType(type: String): V8Object {
            inputType.set(type)
            return mV8Object
        }

        override fun setMaxLength(length: Int): V8Object {
            maxLength.set(length)
            return mV8Object
        }

        override fun createWidget(): JsInput =
            melodyRuntime.getModule(JsWidgetModule.KEY).createWidget(id, JsInput::class.java)

        override fun initWidget(widget: JsWidget<*>): JsInput {
            val jsInput = super.initWidget(widget)
            // The Native setters are called directly rather than the runOnMainThread wrappers; an
            // unset value leaves the constructor default in place.
            inputType.value?.let { jsInput.setInputTypeNative(it) }
            maxLength.value?.let { jsInput.setMaxLengthNative(it) }
            return jsInput
        }
    }

}
