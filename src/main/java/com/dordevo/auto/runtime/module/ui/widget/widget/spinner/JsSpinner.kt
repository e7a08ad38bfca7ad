/*
 * Binds an Android Spinner to a script runtime, keeping the list of strings it shows and answering
 * script queries and commands against that list. setData and the Builder both pass through
 * setDataNative, which replaces the list and builds a new ArrayAdapter over it. Position and item
 * checks run on the caller's thread against the list, while view changes are handed to
 * runOnMainThread. Selection events reach the script through a duplicated function handle that is
 * called later through melodyRuntime.async. The Builder holds data given before the widget exists
 * and applies it during initWidget.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.spinner

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.dordevo.auto.R
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.AbstractWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter.JsSpinnerAction
import com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter.JsSpinnerBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter.JsSpinnerProperty
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class JsSpinner(id: String, spinner: Spinner, melodyRuntime: MelodyRuntime) :
    JsWidget<Spinner>(id, spinner, melodyRuntime),
    JsSpinnerAction,
    JsSpinnerProperty {

    /**
     * Source for index checks and callback items; replaced only when setDataNative runs, so it
     * matches the adapter's contents.
     */
    private var data: List<String> = emptyList()

    /**
     * Handle held by the current item-selected listener; released when the listener changes.
     */
    private var itemSelectedCallback: V8Function? = null

    /**
     * A null list becomes empty, so later size and index checks never meet null; a new adapter is
     * built on each call.
     */
    private fun setDataNative(newData: List<String>?) {
        data = newData ?: emptyList()
        view.adapter = ArrayAdapter(
            view.context,
            R.layout.layout_js_spinner_item,
            data.toTypedArray()
        )
    }

    override fun selectedItem(): String? {
        return view.selectedItem as String?
    }

    override fun selectedItemPosition(): Int {
        return view.selectedItemPosition
    }

    override fun getItem(position: Int): String {
        // Bounds come from data rather than the adapter, so a script gets a ScriptException
        // instead of an adapter index error.
        if (position < 0 || position >= data.size) throw ScriptException("方法->$jsObjectName.getItem(position)执行异常，position:${position}超出范围size:$data")
        return view.getItemAtPosition(position) as String
    }

    override fun getItemPosition(item: String): Int {
        // Returns the first match when items repeat, or -1 when the item is absent.
        return data.indexOf(item)
    }

    override fun setData(data: V8Array?): V8Object {
        val newData = data?.let {
            // Entries that are not String are dropped, so the spinner shows only the strings in
            // the array.
            it.expandToList().filterIsInstance(String::class.java)
        }
        runOnMainThread {
            setDataNative(newData)
        }
        return mV8Object
    }

    override fun setOnItemSelectedListener(callback: V8Function?): V8Object {
        // The previous handle is released before any replacement, so each call leaves at most one
        // live handle.
        itemSelectedCallback?.release()
        itemSelectedCallback = null
        if (callback == null) {
            runOnMainThread {
                view.onItemSelectedListener = null
            }
        } else {
            // The twin is an independent handle kept after this call returns; it is stored so the
            // next call can release it.
            val callbackTwin = callback.twin()
            itemSelectedCallback = callbackTwin
            runOnMainThread {
                view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Deliver (position, item) to the script callback asynchronously
                        melodyRuntime.async {
                            // The item is read from data when the async block runs; an index
                            // outside the list yields "", e.g. data ["a","b"] with position 1
                            // sends (1, "b").
                            val item = if (position in 0..data.lastIndex) data[position] else ""
                            // A later setOnItemSelectedListener may release this twin before the
                            // queued block runs, so the call is skipped then.
                            if (!callbackTwin.isReleased) {
                                callbackTwin.call(
                                    null,
                                    runtime.arrayOf(position,
                                        item
                                    )
                                )
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            }
        }
        return mV8Object
    }

    override fun setSelectedItem(item: String): V8Object {
        // With duplicates the first index wins: data ["a","b","a"] and item "a" select position 0.
        val position = data.indexOf(item)
        if (position == -1) {
            throw ScriptException("方法->$jsObjectName.setSelectedItem(item)执行异常，数据源中不包含item:$item")
        }
        runOnMainThread {
            // The second argument asks Android to animate the change; a changed selection can
            // trigger the item-selected listener.
            view.setSelection(position, true)
        }
        return mV8Object
    }

    override fun setSelectedPosition(position: Int): V8Object {
        if (position < 0 || position >= data.size) {
            throw ScriptException("方法->$jsObjectName.setSelectedPosition(position)执行异常，position:${position}超出范围size:$data")
        }
        runOnMainThread {
            view.setSelection(position, true)
        }
        return mV8Object
    }

    class Builder(melodyRuntime: MelodyRuntime) : JsWidget.Builder<JsSpinner>(melodyRuntime),
        JsSpinnerBuilderAction {
        private val data = DataWP()
        override fun setData(data: V8Array?): V8Object {
            this.data.set(data)
            return mV8Object
        }

        override fun createWidget(): JsSpinner {
            return melodyRuntime.getModule(JsWidgetModule.KEY)
                .createWidget(id, JsSpinner::class.java)
        }

        override fun initWidget(widget: JsWidget<*>): JsSpinner {
            val spinner = super.initWidget(widget)
            //数据
            val dat = data.value
            // Data is applied only if the script set it on the Builder; otherwise the widget keeps
            // its empty list.
            if (dat != null) {
                spinner.setDataNative(dat)
            }
            return spinner
        }

        class DataWP : AbstractWP<V8Array, List<String>>() {
            /**
             * Uses the same String filtering as JsSpinner.setData, so both routes produce the same
             * list.
             */
            override fun convert(input: V8Array, errorMsg: (() -> String)?): List<String> {
                return input.expandToList().filterIsInstance(String::class.java)
            }
        }
    }
}
