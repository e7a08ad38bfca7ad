/*
 * Declares the script-facing spinner operations: setters that return a V8Object, plus lookups
 * between item positions and item strings.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.spinner.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsSpinnerAction : JsSpinnerBuilderAction {
    /**
     * Re-declares the identical setData from JsSpinnerBuilderAction, so a single implementation
     * satisfies both interfaces.
     */
    override fun setData(data: V8Array?): V8Object

    fun setOnItemSelectedListener(callback: V8Function?): V8Object

    fun setSelectedPosition(position: Int): V8Object

    fun setSelectedItem(item: String): V8Object

    fun getItem(position: Int): String

    fun getItemPosition(item: String): Int
}
